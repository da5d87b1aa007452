/*
 * Gson model for one spot group. Each property is filled from the JSON key named in its
 * SerializedName annotation, so renaming a Kotlin property does not change which key it reads.
 */
package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CommunitySpotGroupResult(
    @SerializedName("groupId") val groupId: Int,
    @SerializedName("groupName") val groupName: String,
    @SerializedName("groupDescription") val groupDescription: String,
    @SerializedName("groupTag") val groupTag: String,
    @SerializedName("displaySort") val displaySort: Int,
    @SerializedName("spotCount") val spotCount: Int,
    @SerializedName("likeCount") val likeCount: Int
) : Serializable
