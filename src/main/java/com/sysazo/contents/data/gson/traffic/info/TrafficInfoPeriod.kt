/*
 * Holds a period's start and end times as strings from JSON keys start_time and end_time; both
 * default to null.
 */
package com.sysazo.contents.data.gson.traffic.info

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TrafficInfoPeriod(@SerializedName("start_time") val startTime : String ?= null,
                             @SerializedName("end_time") val endTime : String ?= null) : Serializable
