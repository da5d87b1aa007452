package com.sysazo.contents.data.gson.geojson

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * GSONクラス：GeoJSON構造（bboxがDouble）
 */
data class GeoJsonDouble<T>(

    @SerializedName("type")
    val type: String?,

    @SerializedName("bbox")
    val bbox: List<Double>?,

    @SerializedName("features")
    val features: List<GeoJsonFeature<T>>?

) : Serializable
