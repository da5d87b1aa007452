/*
 * Carries a circle's radius, opacity and stroke colour as unparsed strings.
 */
package com.sysazo.contents.data.gson.traffic.fullmap.draw

import java.io.Serializable

data class CircleAttr(
    val r: String,
    val opacity: String,
    val stroke: String
) : Serializable
