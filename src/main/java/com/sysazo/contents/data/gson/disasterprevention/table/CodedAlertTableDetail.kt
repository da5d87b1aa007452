/*
 * Holds one coded alert detail parsed by Gson: a Code pair, an integer priority and a name string.
 */
package com.sysazo.contents.data.gson.disasterprevention.table

import com.google.gson.annotations.SerializedName

data class CodedAlertTableDetail(@SerializedName("code") val code: Code,
                                 @SerializedName("priority") val priority: Int,
                                 @SerializedName("name") val name: String
) : DisasterAlertTableDetail()
