/*
 * Holds the initial map area as strings and converts them into integer form.
 */
package com.sysazo.contents.data.gson.traffic.fullmap.config

import com.sysazo.contents.data.internal.trafficmap.config.TrafficMapBaseArea

/**
 * 地図を表示した時に表示する初期エリア
 */
data class BaseArea(
    val y1: String,
    val y2: String,
    val x1: String,
    val x2: String
) {
    /**
     * Each toInt throws NumberFormatException if its string is not a plain integer.
     */
    fun convert(): TrafficMapBaseArea {
        return TrafficMapBaseArea(
            y1 = y1.toInt(),
            y2 = y2.toInt(),
            x1 = x1.toInt(),
            x2 = x2.toInt()
        )
    }
}
