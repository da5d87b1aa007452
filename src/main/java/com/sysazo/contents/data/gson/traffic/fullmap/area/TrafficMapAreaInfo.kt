package com.sysazo.contents.data.gson.traffic.fullmap.area

import com.sysazo.contents.data.gson.traffic.info.TrafficMapIcInfo

import java.io.Serializable

/**
 * 各エリアの描画情報  大枠データ
 */
data class TrafficMapAreaInfo(
    val area: String, // 02
    val icList: List<TrafficMapIcInfo>, //  IC情報
    val lon: String,
    val lat: String
): Serializable
