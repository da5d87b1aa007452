/*
 * Maps one traffic map area's JSON, read by Gson, into the app's TrafficMapAreaConfig. The JSON
 * keeps numbers and colours as text, so convert() parses them all in one pass. The nested base
 * area and move area entries are turned into their own types by their own convert() methods.
 */
package com.sysazo.contents.data.gson.traffic.fullmap.config

import android.graphics.Color
import com.google.gson.annotations.SerializedName
import com.sysazo.contents.data.internal.trafficmap.config.TrafficMapAreaConfig
import com.sysazo.contents.data.internal.trafficmap.config.TrafficMapMoveArea

/**
 * Every field matches a JSON key, and only base_area, empty_image_path and move_area may be
 * absent.
 */
data class TrafficMapConfig(
    @SerializedName("area_id")
    val areaId: String,
    @SerializedName("area_name")
    val areaName: String,
    @SerializedName("area_tag")
    val areaTag: String,
    @SerializedName("area_code")
    val areaCode: String,
    val row: String,
    val col: String,
    @SerializedName("scale_max")
    val scaleMax: String,
    @SerializedName("scale_min")
    val scaleMin: String,
    @SerializedName("base_x")
    val baseX: String,
    @SerializedName("base_y")
    val baseY: String,
    @SerializedName("base_area")
    val baseArea: BaseArea?,
    @SerializedName("data_path")
    val dataPath: String,
    @SerializedName("image_path")
    val imagePath: String,
    @SerializedName("image_zip_path")
    val imageZipPath: String,
    @SerializedName("bg_color")
    val bgColor: String,
    @SerializedName("empty_image_color")
    val emptyImageColor: String,
    @SerializedName("empty_image_path")
    val emptyImagePath: String? = null,
    @SerializedName("move_area")
    val moveArea: List<MoveAreaItem>? = null
) {
    private fun convertMoveArea(): List<TrafficMapMoveArea> {
        return buildList {
            // If move_area is null the result is an empty list, never null, and items keep their
            // JSON order.
            moveArea?.let { moveAreaItem ->
                for (item in moveAreaItem) {
                    add(item.convert())
                }
            }
        }.toList()
    }

    /**
     * Parsing can throw: toInt() throws NumberFormatException on text like "1.5", and
     * Color.parseColor throws IllegalArgumentException on colours it cannot read. For example,
     * "#FF0000" becomes the ARGB int 0xFFFF0000.
     */
    fun convert(): TrafficMapAreaConfig {
        return TrafficMapAreaConfig(
            areaId = areaId.toInt(),
            areaName = areaName,
            areaTag = areaTag,
            areaCode = areaCode,
            row = row.toInt(),
            col = col.toInt(),
            scaleMax = scaleMax.toInt(),
            scaleMin = scaleMin.toInt(),
            baseX = baseX.toInt(),
            baseY = baseY.toInt(),
            baseArea = baseArea?.convert(),
            dataPath = dataPath,
            imagePath = imagePath,
            imageZipPath = imageZipPath,
            bgColor = Color.parseColor(bgColor),
            emptyImageColor = Color.parseColor(emptyImageColor),
            emptyImagePath = emptyImagePath,
            moveArea = convertMoveArea()
        )
    }
}
