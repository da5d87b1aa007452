/*
 * Defines one entry of the coded alert list in DisasterAlertTable: a coded alert detail plus
 * urgency, transport standard text and guidance, keyed by SerializedName.
 */
package com.sysazo.contents.data.gson.disasterprevention.table

import com.google.gson.annotations.SerializedName

data class CodedDisasterAlertTableInfo(

        @SerializedName("alert") val alert: CodedAlertTableDetail,
        @SerializedName("urgency") val urgency: Int,
        @SerializedName("transportStandard") val transportStandard: String,
        @SerializedName("guidance") val guidance: DisasterAlertGuidanceInfo
) : DisasterAlertTableInfo()
