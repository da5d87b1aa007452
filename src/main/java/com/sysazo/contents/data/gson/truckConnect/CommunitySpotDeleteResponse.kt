package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 削除 API 用レスポンスデータ。
 */
data class CommunitySpotDeleteResponse(@SerializedName("status") val status: TruckConnectResponseStatus) : Serializable
