/*
 * Wraps the list of traffic state colour entries from a response.
 */
package com.sysazo.contents.data.gson.traffic.fullmap.color

import java.io.Serializable

internal data class ResponseColor(
    val color: List<TrafficMapColorItem>
) : Serializable
