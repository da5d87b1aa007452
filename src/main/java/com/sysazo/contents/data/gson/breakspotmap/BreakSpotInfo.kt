/*
 * Holds one break spot decoded from JSON by Gson, each property bound to its key via
 * @SerializedName.
 */
package com.sysazo.contents.data.gson.breakspotmap

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All parameters have defaults, so Kotlin adds a no-argument constructor Gson can use; absent keys
 * keep them, e.g. 0 for lat and lon, null for car_info.
 */
data class BreakSpotInfo(
    @SerializedName("breakspot_id")
    val breakSpotId: Int = 0,

    @SerializedName("spot_category")
    val breakSpotCategory: String = "",

    @SerializedName("spot_category_name")
    val breakSpotCategoryName: String = "",

    @SerializedName("icon_color")
    val iconColor: String = "",

    @SerializedName("car_info")
    val breakSpotCarInfo: BreakSpotCarInfo? = null,

    @SerializedName("prov_id")
    val providerId: String = "",

    @SerializedName("spot_id")
    val spotId: String = "",

    @SerializedName("name")
    val spotName: String = "",

    @SerializedName("address_detail")
    val addressDetail: String = "",

    @SerializedName("address_code")
    val addressCode: String = "",

    @SerializedName("lon")
    val lon: Int = 0,

    @SerializedName("lat")
    val lat: Int = 0
) : Serializable
