package com.sysazo.contents.data.gson.disasterprevention

import com.google.gson.annotations.SerializedName

/**
 * 降雨量
 *
 * @property volume 降雨量
 * @property time 開始時刻
 * @property isSnowy 雪かどうか
 */
data class DisasterPrecipitation(
    @SerializedName("volume")
    val volume: Int,

    @SerializedName("time")
    val time: String,

    @SerializedName("isSnowy")
    val isSnowy: Boolean
) : DisasterPreventionIssue()
