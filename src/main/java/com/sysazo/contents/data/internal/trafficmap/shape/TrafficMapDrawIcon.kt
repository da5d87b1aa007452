package com.sysazo.contents.data.internal.trafficmap.shape

/**
 * 表示すべきSA/PAアイコン情報を表す.
 *
 * @param pathCode : SA/PAのパスID
 * @param code : 表示SA/PAのID
 * @param name : 表示SA/PA名
 * @param cx : 描画するX座標
 * @param cy : 描画するY座標
 */
class TrafficMapDrawIcon(
		val pathCode: String, val code: String, val name: String, val cx: Int, val cy: Int
) : TrafficMapDraw()
