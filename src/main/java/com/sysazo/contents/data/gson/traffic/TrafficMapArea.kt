/*
 * Describes one traffic map area: its name, its TrafficMapIcInfo list, and its longitude and
 * latitude kept as strings.
 */
package com.sysazo.contents.data.gson.traffic

import com.sysazo.contents.data.gson.traffic.info.TrafficMapIcInfo
import java.io.Serializable

data class TrafficMapArea(
    val area: String,
    val icList: List<TrafficMapIcInfo>,
    val lon: String,
    val lat: String
) :Serializable
