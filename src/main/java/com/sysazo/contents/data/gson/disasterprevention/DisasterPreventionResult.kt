package com.sysazo.contents.data.gson.disasterprevention

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// 防災情報のjsonモデル
data class DisasterPreventionResult(
    @SerializedName("alert")
    val alert: WeatherAlertItem,

    @SerializedName("disasterPrevention")
    val disasterPrevention: DisasterPreventionInfo
) : Serializable {

    // 更新時刻
    var updateTime: Long = 0L
}
