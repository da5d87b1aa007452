/*
 * Gson maps "monthly" to a string list and "daily" to string lists keyed by string; missing keys
 * stay null.
 */
package com.sysazo.contents.data.gson.trucklog

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserLogInfo(
        @SerializedName("monthly") val monthlyLog: ArrayList<String>?,
        @SerializedName("daily") val dailyLog: Map<String, ArrayList<String>>?) : Serializable
