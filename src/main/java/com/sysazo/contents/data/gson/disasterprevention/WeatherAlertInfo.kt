package com.sysazo.contents.data.gson.disasterprevention

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * alertの各itemの情報
 *
 * @property time 時刻
 * @property advisory 注意報
 * @property warning 警報
 * @property emergencyWarning 特別警報
 */
data class WeatherAlertInfo(
    @SerializedName("time")
    val time: String,

    @SerializedName("advisory")
    val advisory: List<WeatherIssue>,

    @SerializedName("warning")
    val warning: List<WeatherIssue>,

    @SerializedName("emergency_warning")
    val emergencyWarning: List<WeatherIssue>
) : Serializable
