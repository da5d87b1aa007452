package com.sysazo.contents.data.gson.geojson

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * GSONクラス : GeoJSON.*.geometry
 */
data class GeoJsonSpotGeometry(

    @SerializedName("type")
    val type: String?,

    @SerializedName("coordinates")
    val coordinates: List<Double>?

) : Serializable
