/*
 * Holds one break spot as Gson parses it from JSON. SerializedName maps the snake_case keys onto
 * these properties, so post_enabled lands in enabled and spot_category in category.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.model

import com.google.gson.annotations.SerializedName
import com.sysazo.contents.data.gson.spot.item.Coordinate
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.getBreakSpotCategoryIconRes

data class BreakSpotData(
    val name: String,
    val code: String,
    @SerializedName("spot_category_name") val categoryName: String,
    @SerializedName("spot_category") val category: String,
    @SerializedName("icon_color") val iconColor: String,
    val coord: Coordinate,
    val address: String,
    @SerializedName("address_code") val addressCode: String,
    val phone: String,
    @SerializedName("display_phone") val displayPhone: String,
    @SerializedName("post_enabled") val enabled: Boolean
) {
    /**
     * Computed on every read from category and iconColor and never stored. With only a getter it
     * has no backing field, so Gson neither fills nor writes it.
     */
    val categoryIcon: Int
        get() = getBreakSpotCategoryIconRes(category, iconColor)
}
