package com.sysazo.contents.data.gson.disasterprevention

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * disasterPreventionの情報
 */
data class DisasterPreventionInfo(
    @SerializedName("precipitation")
    val precipitation: DisasterPrecipitation?,

    @SerializedName("windVolume")
    val windVolume: DisasterWindVolume?
) : Serializable
