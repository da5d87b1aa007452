package com.sysazo.contents.data.gson.geojson

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * GSONクラス : GeoJSON.*.feature
 */
data class GeoJsonFeature<T>(

    @SerializedName("type")
    val type: String?,

    @SerializedName("geometry")
    val geometry: T?,

    @SerializedName("properties")
    val properties: GeoJsonProperties?

) : Serializable
