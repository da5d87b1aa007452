/*
 * Gson-mapped metadata with an enable flag, a map version, a serial and a nested SaigaiInfo.
 */
package com.sysazo.contents.data.gson.passableroute

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin makes a no-arg constructor and missing JSON keys keep
 * these defaults.
 */
data class ShortTermPassableRouteMetaData(
    @SerializedName("isEnable")
    val isEnable: Boolean = false,

    @SerializedName("mapVersion")
    val mapVersion: String = "",

    @SerializedName("saigaiInfo")
    val saigaiInfo: SaigaiInfo = SaigaiInfo(),

    @SerializedName("serial")
    val serial: String = ""
) : Serializable
