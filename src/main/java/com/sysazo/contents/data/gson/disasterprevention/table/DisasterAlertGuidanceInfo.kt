/*
 * Holds the text guidance that both coded and measured alert entries carry: weather name, alert
 * level and countermeasure, each kept as a string.
 */
package com.sysazo.contents.data.gson.disasterprevention.table

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DisasterAlertGuidanceInfo(
        @SerializedName("weatherName") val weatherName: String,
        @SerializedName("alertLevel") val alertLevel: String,
        @SerializedName("countermeasure") val countermeasure: String
) : Serializable
