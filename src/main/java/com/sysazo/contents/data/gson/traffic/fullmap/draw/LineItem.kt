/*
 * Holds one line segment's id and endpoint coordinates as strings.
 */
package com.sysazo.contents.data.gson.traffic.fullmap.draw

import java.io.Serializable

data class LineItem(
    val id: String,
    val y1: String,
    val x1: String,
    val y2: String,
    val x2: String
) : Serializable
