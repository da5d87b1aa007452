package com.sysazo.contents.data.gson.traffic.fullmap.current

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 現在マップレビュー(アイコン)red時のレスポンス
 *
 */
data class TrafficMapCurrentResult(@SerializedName("items") val items: List<TrafficMapCurrent>) : Serializable
