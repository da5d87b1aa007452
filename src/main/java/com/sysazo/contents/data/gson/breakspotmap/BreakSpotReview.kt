/*
 * Holds one break spot review decoded from JSON by Gson.
 */
package com.sysazo.contents.data.gson.breakspotmap

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * With every parameter defaulted, missing keys leave commentId at -1 and isOwn false.
 */
data class BreakSpotReview(
    @SerializedName("comment")
    val comment: String = "",

    @SerializedName("own_review")
    val isOwn: Boolean = false,

    @SerializedName("comment_id")
    val commentId: Int = -1,

    @SerializedName("car_info")
    val carInfo: BreakSpotCarInfo? = null,

    @SerializedName("register_time")
    val registerTime: String = ""

) : Serializable
