/*
 * Holds the attributes of one interchange, service area or parking area marker as strings and
 * turns them into a TrafficMapIcSapa. The create factory passes its arguments straight to the
 * constructor. Parsing happens only in toTrafficMapIcSapa.
 */
package trafficmap

import com.sysazo.contents.data.internal.trafficmap.icsapa.TrafficMapIcSapa

/**
 * インターチェンジ・サービスエリア・パーキングエリア
 *
 * @property areaTag エリア
 * @property fill 塗りつぶし色情報
 * @property stroke 色情報
 * @property opacity 透過情報
 * @property cx 中心点(X座標)
 * @property cy 中心点(Y座標)
 * @property r 半径
 */
class TrafficMapIcSapaSpec(
    val order: Int,
    val serial: Int,
    val areaTag: String,
    val fill: String,
    val stroke: String,
    val statusCode: String?,
    val kindCode: String?,
    val subtypeCode: String?,
    val opacity: String,
    val cx: String,
    val cy: String,
    val r: String,
    val type: String,
    val label: String?
) {
    /**
     * The factory adds nothing beyond the constructor and copies every argument in order.
     */
    companion object {
        fun create(
            order: Int,
            serial: Int,
            areaTag: String,
            fill: String,
            stroke: String,
            statusCode: String?,
            kindCode: String?,
            subtypeCode: String?,
            opacity: String,
            cx: String,
            cy: String,
            r: String,
            type: String,
            label: String?
        ) = TrafficMapIcSapaSpec(
            order,
            serial,
            areaTag,
            fill,
            stroke,
            statusCode,
            kindCode,
            subtypeCode,
            opacity,
            cx,
            cy,
            r,
            type,
            label
        )
    }

    /**
     * Only serial, areaTag, the centre, the radius, type and label are carried over. Fill, stroke,
     * opacity, order and the three codes are dropped. cx, cy and r must be integer strings: "40"
     * becomes 40, and "40.5" throws NumberFormatException.
     */
    fun toTrafficMapIcSapa() = TrafficMapIcSapa(
        serial,
        areaTag,
        cx.toInt(),
        cy.toInt(),
        r.toInt(),
        type,
        label
    )
}
