/*
 * Gson model for a spot group list reply: a status plus a CommunitySpotResult whose items are
 * CommunitySpotGroupResult entries.
 */
package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class CommunitySpotGroupListResponse(
    @SerializedName("status") val status: TruckConnectResponseStatus,
    @SerializedName("result") val result: CommunitySpotResult<ArrayList<CommunitySpotGroupResult>>
) : Serializable
