/*
 * Alert detail that carries a min/max Range instead of a Code, plus a priority and a name.
 */
package com.sysazo.contents.data.gson.disasterprevention.table

import com.google.gson.annotations.SerializedName

data class MeasuredAlertTableDetail(
        @SerializedName("range") val range: Range,
        @SerializedName("priority") val priority: Int,
        @SerializedName("name") val name: String
) : DisasterAlertTableDetail()
