package com.sysazo.contents.data.internal.trafficmap.shape

/**
 * 表示すべきなぞりを表す.
 *
 * @param points : 点座標の文字列
 */
class TrafficMapDrawShapePolyline(
		id: Int, fill: String, stroke: String, opacity: Int, strokeWidth: Int,
		strokeLinecap: String, strokeLinejoin: String, color: Int,
		val points: String
) : TrafficMapDrawShape(id, fill, stroke, opacity, strokeWidth, strokeLinecap, strokeLinejoin, color)
