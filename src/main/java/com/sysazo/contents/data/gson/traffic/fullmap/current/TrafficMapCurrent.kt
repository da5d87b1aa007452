package com.sysazo.contents.data.gson.traffic.fullmap.current

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 現在マップレビュー(アイコン)red時アイテム
 *
 */
data class TrafficMapCurrent(
    @SerializedName("pathCodeCenterPosX") val pathCodeCenterPosX: Double,
    @SerializedName("pathCodeCenterPosY") val pathCodeCenterPosY: Double,
    @SerializedName("pathCode") val pathCode: String,
    @SerializedName("meshNo") val meshNo: String,
    @SerializedName("areaTag") val areaTag: String,
    @SerializedName("linkNo") val linkNo: String,
    @SerializedName("carAngle") val carAngle: Int) : Serializable
