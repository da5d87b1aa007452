/*
 * Builds the strings of a traffic text panel (main line, sub line, from-to span and road line)
 * from a TrafficInfo using string resources. It also picks a corner point from a list of Points.
 * The text builders share no state and can be called in any order. searchMinPoint uses the same
 * ordering as minPoint: the smallest x first, then the largest y.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trafficmap

import android.content.Context
import android.graphics.Point
import com.sysazo.contents.data.gson.traffic.info.TrafficInfo
import com.sysazo.local.navitimetruck.R
import com.sysazo.util.formatDistance

/**
 * 交通情報のUtils
 */
object TrafficMapUtils {

    /**
     * デバッグ用（現在は何も出力しない）
     *
     * @param message 出力したいメッセージ
     */
    fun printForDebug(message: String) {
    }

    /**
     * 交通情報テキストの本文生成
     *
     * @param trafficTextInfo 交通情報
     * @return 生成された本文
     */
    fun createTrafficTextInfoMain(trafficTextInfo: TrafficInfo): String {
        // Picks one field by priority: congestion, then regulation, then cause. If the chosen
        // field's name is null, the result is an empty string rather than the next field's name.
        return when {
            trafficTextInfo.congestion != null -> {
                trafficTextInfo.congestion?.name ?: return ""
            }
            trafficTextInfo.regulation != null -> {
                trafficTextInfo.regulation?.name ?: return ""
            }
            else -> {
                trafficTextInfo.cause?.name ?: return ""
            }
        }
    }

    /**
     * 交通情報テキストのサブ情報生成
     *
     * @param context [Context]
     * @param trafficTextInfo 交通情報
     * @return 生成されたサブ情報文字列
     */
    fun createTrafficTextInfoSub(context: Context, trafficTextInfo: TrafficInfo): String {
        // For congestion, this joins the formatted distance and the required time. The time is
        // prefixed with two spaces even when no distance was added, so time alone gives a leading
        // gap. For regulation, the cause name is used, and anything else gives an empty string.
        return if (trafficTextInfo.congestion != null) {
            var value = ""
            if (trafficTextInfo.distance != null) {
                value += context.getString(
                    R.string.traffic_map_text_info_distance_format,
                    formatDistance(context, trafficTextInfo.distance!!.toInt())
                )
            }
            if (trafficTextInfo.time != null) {
                var timeString = context.getString(
                    R.string.traffic_map_text_info_required_time_format,
                    trafficTextInfo.time!!.toInt()
                )
                value += "  $timeString"
            }
            value
        } else if (trafficTextInfo.regulation != null) {
            trafficTextInfo.cause?.name ?: ""
        } else {
            ""
        }
    }

    /**
     * 交通情報のFromTo項目生成
     *
     * @param context [Context]
     * @param trafficTextInfo 交通情報
     * @return 生成されたFromTo項目
     */
    fun createTrafficTextInfoFromTo(context: Context, trafficTextInfo: TrafficInfo): String {
        val fromName: String? = if (trafficTextInfo.from != null && trafficTextInfo.from?.name != null) {
            trafficTextInfo.from?.name + (trafficTextInfo.from?.suffix ?: "")
        } else {
            null
        }
        val toName: String? = if (trafficTextInfo.to != null && trafficTextInfo.to?.name != null) {
            trafficTextInfo.to?.name + (trafficTextInfo.to?.suffix ?: "")
        } else {
            null
        }

        // The from-to format is used only when both names are non-empty; otherwise whichever name
        // exists is returned alone. For example, a from name "A" with no to gives "A", and neither
        // gives an empty string.
        return if (fromName.isNullOrEmpty() || toName.isNullOrEmpty()) {
            (fromName ?: "") + (toName ?: "")
        } else {
            context.getString(
                R.string.traffic_map_text_info_from_to,
                fromName,
                toName
            )
        }
    }

    /**
     * 交通情報の道路項目生成
     *
     * @param context [Context]
     * @param trafficTextInfo 交通情報
     * @return 生成された道路項目
     */
    fun createTrafficTextInfoRoad(context: Context, trafficTextInfo: TrafficInfo): String {
        return context.resources.getString(
            R.string.traffic_map_text_info_road_name,
            trafficTextInfo.roadName,
            trafficTextInfo.direction
        )
    }

    /**
     * 最小の[Point]を返す
     */
    fun minPoint(point1: Point, point2: Point): Point {
        // Compares by x first and breaks ties with the larger y, returning point1 on an exact tie.
        // For example, (1,5) against (1,3) gives (1,5).
        if (point1.x < point2.x) return point1
        if (point2.x < point1.x) return point2
        if (point1.y > point2.y) return point1
        if (point2.y > point1.y) return point2
        return point1
    }

    /**
     * 左上の[Point]を返す
     */
    fun searchMinPoint(pointList: List<Point>?): Point? {
        if (pointList.isNullOrEmpty()) {
            return null
        }
        // Keeps every point sharing the smallest x, then among those every point with the largest
        // y, and returns the first in list order. For example, [(2,1),(1,4),(1,7)] gives (1,7).
        // For a non-empty input the second list always has at least one point, so index 0 exists.
        var minX = mutableListOf<Point>()
        pointList.forEach {
            val min = pointList.minByOrNull { minPoint ->
                minPoint.x
            }
            if (min != null && it.x == min.x) {
                minX.add(it)
            }
        }

        var minY = mutableListOf<Point>()
        minX.forEach {
            val max = minX.maxByOrNull { maxPoint ->
                maxPoint.y
            }
            if (max != null && it.y == max.y) {
                minY.add(it)
            }
        }

        return minY[0]
    }
}
