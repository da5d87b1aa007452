/*
 * Holds an area's base range, referenced by TrafficMapAreaConfig.baseArea.
 */
package com.sysazo.contents.data.internal.trafficmap.config

data class TrafficMapBaseArea(

    val y1: Int,

    val y2: Int,

    val x1: Int,

    val x2: Int,
)
