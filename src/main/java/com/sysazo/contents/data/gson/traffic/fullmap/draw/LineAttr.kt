/*
 * Line styling kept as raw strings; the stroke_width and stroke_linecap JSON keys map onto
 * camelCase fields.
 */
package com.sysazo.contents.data.gson.traffic.fullmap.draw

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LineAttr(
    @SerializedName("stroke_width") val strokeWidth: String,
    @SerializedName("stroke_linecap") val strokeLinecap: String,
    val fill: String,
    val opacity: String,
    val stroke: String
) : Serializable
