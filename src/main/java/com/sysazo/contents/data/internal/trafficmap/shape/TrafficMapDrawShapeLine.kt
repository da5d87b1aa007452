/*
 * Represents one straight segment from x1, y1 to x2, y2, carrying the inherited style fields and a
 * pathCode. Because this is a plain class rather than a data class, it defines its own copy, so
 * callers can derive a changed line without passing all thirteen values.
 */
package com.sysazo.contents.data.internal.trafficmap.shape

/**
 * 表示すべき直線を表す.
 *
 * @param x1 : 開始X座標
 * @param y1 : 開始Y座標
 * @param x2 : 終了X座標
 * @param y2 : 終了Y座標
 * @param pathCode : SA/PAのパスID.
 */
class TrafficMapDrawShapeLine(
		id: Int, fill: String, stroke: String,
		opacity: Int, strokeWidth: Int, strokeLinecap: String,
		strokeLinejoin: String?, color: Int,
		val x1: Int, val y1: Int, val x2: Int, val y2: Int,
		val pathCode: String
) : TrafficMapDrawShape(id, fill, stroke, opacity, strokeWidth, strokeLinecap, strokeLinejoin, color) {

	/**
	 * Each parameter defaults to this instance's value, so copy(x2 = 10) returns a new line that
	 * differs only in x2, and the receiver stays unchanged.
	 */
	fun copy(
			id: Int = this.id, fill: String = this.fill, stroke: String = this.stroke,
			opacity: Int = this.opacity, strokeWidth: Int = this.strokeWidth, strokeLinecap: String = this.strokeLinecap,
			strokeLinejoin: String? = this.strokeLinejoin, color: Int = this.color,
			x1: Int = this.x1, y1: Int = this.y1, x2: Int = this.x2, y2: Int = this.y2,
			pathCode: String = this.pathCode
	): TrafficMapDrawShapeLine = TrafficMapDrawShapeLine(
			id, fill, stroke, opacity, strokeWidth, strokeLinecap, strokeLinejoin, color,
			x1, y1, x2, y2, pathCode
	)
}
