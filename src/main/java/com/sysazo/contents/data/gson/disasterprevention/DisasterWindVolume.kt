package com.sysazo.contents.data.gson.disasterprevention

import com.google.gson.annotations.SerializedName

/**
 * 風速
 *
 * @property volume 風速
 * @property time 開始時刻
 */
data class DisasterWindVolume(
    @SerializedName("volume")
    val volume: Int,

    @SerializedName("time")
    val time: String
) : DisasterPreventionIssue()
