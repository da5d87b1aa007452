/*
 * Holds one line shape's drawing attributes and end points as strings and turns them into a
 * TrafficMapDrawShapeLine for drawing. The create factory passes its arguments to the constructor
 * unchanged. The numeric text is parsed only when toTrafficMapDrawShapeLine is called, so bad
 * values fail at conversion and not at construction.
 */
package trafficmap

import android.graphics.Color

import com.sysazo.contents.data.internal.trafficmap.shape.TrafficMapDrawShapeLine

class TrafficMapDrawLine(
    val order: Int,
    val serial: Int,
    val pathCode: String,
    val areaTag: String,
    val fill: String,
    val stroke: String,
    val strokeWidth: String,
    val strokeLinecap: String,
    val lineExtra: String?,
    val opacity: String,
    val x1: String,
    val y1: String,
    val x2: String,
    val y2: String
) {
    companion object {
        /**
         * Arguments go to the constructor in the same order, with no checks or parsing.
         */
        fun create(
            order: Int,
            serial: Int,
            pathCode: String,
            areaTag: String,
            fill: String,
            stroke: String,
            strokeWidth: String,
            strokeLinecap: String,
            lineExtra: String?,
            opacity: String,
            x1: String,
            y1: String,
            x2: String,
            y2: String
        ) = TrafficMapDrawLine(
            order,
            serial,
            pathCode,
            areaTag,
            fill,
            stroke,
            strokeWidth,
            strokeLinecap,
            lineExtra,
            opacity,
            x1,
            y1,
            x2,
            y2
        )
    }

    /**
     * Opacity, stroke width and the four coordinates are parsed with toInt, so "3" becomes 3, but
     * "1.5" or "" throws NumberFormatException. The rgb string goes through Color.parseColor,
     * which throws IllegalArgumentException on an unknown color. Order and areaTag are not passed
     * on.
     */
    fun toTrafficMapDrawShapeLine(rgb: String) = TrafficMapDrawShapeLine(
        serial,
        fill,
        stroke,
        opacity.toInt(),
        strokeWidth.toInt(),
        strokeLinecap,
        lineExtra,
        Color.parseColor(rgb),
        x1.toInt(),
        y1.toInt(),
        x2.toInt(),
        y2.toInt(),
        pathCode
    )
}
