/*
 * Maps a GeoJSON-style object with a type, a bounding box and features. Every field is nullable,
 * and bbox also allows null entries, so each read needs a null check.
 */
package com.sysazo.contents.data.gson.road

import com.google.gson.annotations.SerializedName
import com.sysazo.contents.data.gson.geojson.GeoJsonFeature
import com.sysazo.contents.data.gson.geojson.GeoJsonGeometry
import java.io.Serializable

data class DriveRoadShapeResult(
    @SerializedName("type") val type: String?,
    @SerializedName("bbox") val bbox: List<Int?>?,
    @SerializedName("features") val features: List<GeoJsonFeature<GeoJsonGeometry>>?
): Serializable
