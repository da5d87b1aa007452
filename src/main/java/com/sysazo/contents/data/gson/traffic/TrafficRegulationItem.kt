/*
 * Describes one traffic regulation at a coordinate: road and section names, cause, length,
 * direction and time span.
 */
package com.sysazo.contents.data.gson.traffic

import com.sysazo.contents.data.gson.traffic.fullmap.area.Coord
import java.io.Serializable
import java.util.Date

/**
 * Only coord must be given; regulationId defaults to Int.MIN_VALUE rather than 0, direction to 0,
 * the rest to null.
 */
class TrafficRegulationItem (
    val coord: Coord,
    val roadName: String? = null,
    val fromName: String? = null,
    val toName: String? = null,
    val regulationId: Int = Int.MIN_VALUE,
    val cause: String? = null,
    val regulation: String? = null,
    val length: Int? = null,
    val direction: Int = 0,
    val startTime: Date? = null,
    val endTime: Date? = null
): Serializable
