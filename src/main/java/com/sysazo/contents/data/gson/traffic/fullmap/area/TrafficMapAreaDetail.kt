package com.sysazo.contents.data.gson.traffic.fullmap.area

import java.io.Serializable

/**
 * 各エリアの詳細情報  コード　エリア名
 */
data class TrafficMapAreaDetail(
    val code: String, // 01
    val name: String // 北海道
): Serializable
