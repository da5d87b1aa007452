/*
 * Gson model for a register reply, which carries only a TruckConnectResponseStatus under status.
 */
package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CommunitySpotRegisterResponse(
    @SerializedName("status") val status: TruckConnectResponseStatus
) : Serializable
