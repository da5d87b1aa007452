package com.sysazo.contents.data.gson.geojson

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * GSONクラス : GeoJSON.*.geometry
 */
data class GeoJsonGeometryDouble(

    @SerializedName("type")
    val type: String?,

    @SerializedName("coordinates")
    val coordinates: ArrayList<ArrayList<Double>>?

) : Serializable
