/*
 * Ad display window kept as raw strings; RoadLinkedAdInfo parses startTime for ordering.
 */
package com.sysazo.contents.data.gson.road

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RoadLinkedAdPeriod(@SerializedName("startTime") val startTime: String, @SerializedName("endTime") val endTime: String) : Serializable
