package com.sysazo.contents.data.internal.trafficmap.shape

/**
 * 表示の基底情報を表す.
 *
 * @param id : ID
 * @param fill : 塗りつぶし色
 * @param stroke : 線色
 * @param opacity : 不透明度
 * @param strokeWidth : 線幅
 * @param strokeLinecap : 線端の形状
 * @param strokeLinejoin : 線の接合部の形状
 * @param color : 色
 */
sealed class TrafficMapDrawShape(
		val id: Int, val fill: String, val stroke: String, val opacity: Int,
		val strokeWidth: Int, val strokeLinecap: String, val strokeLinejoin: String?,
		val color: Int
) : TrafficMapDraw()
