package com.sysazo.contents.data.internal.trafficmap.info

import com.sysazo.contents.data.internal.trafficmap.shape.TrafficMapDraw

/**
 * 交通情報マップの情報.
 *
 * @param serial : 交通情報のシリアル番号
 * @param drawShapeMap : key 表示時刻 value 表示データ
 */
data class TrafficMapInfo(
	val serial: String,
	val drawShapeMap: Map<TrafficMapTime, List<TrafficMapDraw>>
)
