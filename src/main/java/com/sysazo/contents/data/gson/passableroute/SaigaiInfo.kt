/*
 * Holds startDate and endDate as raw strings, and each becomes empty when the JSON omits it.
 */
package com.sysazo.contents.data.gson.passableroute

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SaigaiInfo
(
    @SerializedName("startDate")
    val startDate: String = "",

    @SerializedName("endDate")
    val endDate: String = ""
) : Serializable
