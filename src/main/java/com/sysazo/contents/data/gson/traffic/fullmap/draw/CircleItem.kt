/*
 * Describes one drawable circle by position, fill and type tags, with optional sapa_info entries;
 * two helpers flatten these lists into comma-joined strings.
 */
package com.sysazo.contents.data.gson.traffic.fullmap.draw

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CircleItem(
    val id: String,
    val cx: String,
    val cy: String,
    val fill: String,
    val type: List<String>,
    @SerializedName("sapa_info") val sapaInfo: List<SapaInfoItem>? = null
) : Serializable {

    /**
     * Yields null when sapa_info was absent, otherwise joins each entry as sapaId/direction
     * separated by commas, so an empty list gives an empty string.
     */
    fun createSapaInfoString(): String? {
        return sapaInfo?.run {
            val builder = StringBuilder()
            forEach {
                builder.append(it.sapaId).append("/").append(it.direction).append(",")
            }
            // drop the trailing separator
            if (builder.isNotEmpty()) {
                builder.deleteCharAt(builder.length - 1)
            }
            builder.toString()
        }
    }

    /**
     * An empty type list yields an empty string, because trailing-comma removal is skipped.
     */
    fun createTypeString(): String {
        val builder = StringBuilder()
        type.forEach {
            builder.append(it).append(",")
        }
        // drop the trailing separator
        if (builder.isNotEmpty()) {
            builder.deleteCharAt(builder.length - 1)
        }
        return builder.toString()
    }
}
