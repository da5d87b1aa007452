package com.sysazo.contents.data.gson.disasterprevention.table

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * トリプルアラートテーブル情報
 */
data class DisasterAlertTable(
        @SerializedName("rainAlertList") val rainAlertList: List<MeasuredDisasterAlertTableInfo>,
        @SerializedName("windAlertList") val windAlertList: List<MeasuredDisasterAlertTableInfo>,
        @SerializedName("weatherAlertList") val weatherAlertList: List<CodedDisasterAlertTableInfo>
) : Serializable
