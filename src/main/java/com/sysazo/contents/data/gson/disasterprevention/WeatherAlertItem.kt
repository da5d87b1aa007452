package com.sysazo.contents.data.gson.disasterprevention

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 *  alertに含まれるitems
 *
 *  @property items 注意報・警報の情報
 */
data class WeatherAlertItem(
    @SerializedName("items")
    val items: List<WeatherAlertInfo>
) : Serializable
