/*
 * Holds one polyline's stroke attributes and its point list as strings and turns them into a
 * TrafficMapDrawShapePolyline. The create factory forwards its arguments unchanged. Parsing waits
 * until toTrafficMapDrawShapePolyline is called.
 */
package trafficmap

import android.graphics.Color

import com.sysazo.contents.data.internal.trafficmap.shape.TrafficMapDrawShapePolyline

class TrafficMapPolyline(
    val order: Int,
    val serial: Int,
    val areaTag: String,
    val fill: String,
    val stroke: String,
    val strokeWidth: String,
    val strokeLinecap: String,
    val strokeLinejoin: String,
    val opacity: String,
    val points: String
) {
    companion object {
        fun create(
            order: Int,
            serial: Int,
            areaTag: String,
            fill: String,
            stroke: String,
            strokeWidth: String,
            strokeLinecap: String,
            strokeLinejoin: String,
            opacity: String,
            points: String
        ) = TrafficMapPolyline(
            order,
            serial,
            areaTag,
            fill,
            stroke,
            strokeWidth,
            strokeLinecap,
            strokeLinejoin,
            opacity,
            points
        )
    }

    /**
     * Opacity and strokeWidth must be integer strings, or toInt throws. rgb must be a color
     * Color.parseColor accepts. The points string is passed through unparsed.
     */
    fun toTrafficMapDrawShapePolyline(rgb: String) = TrafficMapDrawShapePolyline(
        serial,
        fill,
        stroke,
        opacity.toInt(),
        strokeWidth.toInt(),
        strokeLinecap,
        strokeLinejoin,
        Color.parseColor(rgb),
        points
    )
}
