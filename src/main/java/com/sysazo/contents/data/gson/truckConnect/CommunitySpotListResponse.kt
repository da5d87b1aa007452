/*
 * Gson model for a spot list reply. Unlike the group list reply, its result is a plain
 * CommunitySpotData list with no count.
 */
package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class CommunitySpotListResponse(
    @SerializedName("status") val status: TruckConnectResponseStatus,
    @SerializedName("result") val result: ArrayList<CommunitySpotData>
) : Serializable
