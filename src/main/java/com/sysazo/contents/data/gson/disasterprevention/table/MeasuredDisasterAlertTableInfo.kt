/*
 * Defines one entry of rainAlertList and windAlertList: a range-based alert detail with urgency,
 * transport standard and guidance, matching the coded entry field for field.
 */
package com.sysazo.contents.data.gson.disasterprevention.table

import com.google.gson.annotations.SerializedName

data class MeasuredDisasterAlertTableInfo(
        @SerializedName("alert") val alert: MeasuredAlertTableDetail,
        @SerializedName("urgency") val urgency: Int,
        @SerializedName("transportStandard") val transportStandard: String,
        @SerializedName("guidance") val guidance: DisasterAlertGuidanceInfo
) : DisasterAlertTableInfo()
