/*
 * Gson model for a like reply, which carries only a TruckConnectResponseStatus under status.
 */
package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CommunitySpotLikedResponse(
    @SerializedName("status") val status: TruckConnectResponseStatus
) : Serializable
