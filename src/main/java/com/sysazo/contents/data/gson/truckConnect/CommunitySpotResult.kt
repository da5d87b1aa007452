/*
 * Generic Gson wrapper that pairs a count with items of type T. The out modifier makes it
 * covariant in T.
 */
package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CommunitySpotResult<out T>(
    @SerializedName("count") val count: Int,
    @SerializedName("items") val items: T
) : Serializable
