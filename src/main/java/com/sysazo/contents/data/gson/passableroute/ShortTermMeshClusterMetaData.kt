/*
 * Gson-mapped metadata with an enable flag, a map version, a serial and a nested SaigaiInfo, which
 * callers must supply.
 */
package com.sysazo.contents.data.gson.passableroute

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Since saigaiInfo has no default, Kotlin makes no no-arg constructor.
 */
data class ShortTermMeshClusterMetaData(
    @SerializedName("isEnable")
    val isEnable: Boolean = false,

    @SerializedName("mapVersion")
    val mapVersion: String = "",

    @SerializedName("saigaiInfo")
    val saigaiInfo: SaigaiInfo,

    @SerializedName("serial")
    val serial: String = ""
) : Serializable
