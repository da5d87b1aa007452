/*
 * Wraps the log data that Gson reads from the JSON key "info".
 */
package com.sysazo.contents.data.gson.trucklog

import com.google.gson.annotations.SerializedName

data class TruckLogUserInfo(
        @SerializedName("info") val userLogInfo: UserLogInfo?)
