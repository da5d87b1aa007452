/*
 * Models the "properties" object of a GeoJSON feature, which holds route-segment fields and spot
 * fields. Gson fills it from the snake_case keys, and "prev_distance" maps onto the non-null
 * distance. The two secondary constructors build instances in code.
 */
package com.sysazo.contents.data.gson.geojson

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * GSONクラス : GeoJSON.*.prop
 */
data class GeoJsonProperties(

    @SerializedName("length")
    val length: Int?,

    @SerializedName("road_category")
    val roadCategory: Int?,

    @SerializedName("arrival_time")
    val arrivalTime: String?,

    @SerializedName("departure_time")
    val departureTime: String?,

    @SerializedName("address_name")
    val addressName: String?,

    @SerializedName("address_code")
    val addressCode: String?,

    @SerializedName("spot_name")
    val spotName: String?,

    @SerializedName("prev_distance")
    val distance: Int,

    @SerializedName("type")
    val spotType: String?

) : Serializable {

    /**
     * Builds road-segment properties from length and road category only. Every other nullable
     * field is null and distance is 0.
     */
    constructor(
        length: Int,
        roadCategory: Int
    ) : this(
        length, roadCategory, null,
        null, null, null, null, 0, null
    )

    /**
     * Copies every field of the given properties except distance, which takes the argument
     * instead.
     */
    constructor(
        properties: GeoJsonProperties,
        distance: Int
    ) : this(
        properties.length,
        properties.roadCategory,
        properties.arrivalTime,
        properties.departureTime,
        properties.addressName,
        properties.addressCode,
        properties.spotName,
        distance,
        properties.spotType
    )

}
