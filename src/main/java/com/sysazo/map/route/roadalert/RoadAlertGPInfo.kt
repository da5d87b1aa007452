/*
 * Groups the road alerts at one route point with that point's location and view angle, and picks
 * one map marker for them: a single alert keeps its own marker, while several share a general
 * marker for their most severe level, with the narrow variant if any of them is a narrow road.
 */
package com.sysazo.map.route.roadalert

import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.local.navitimetruck.R

/**
 * 1つのGPにある道路アラート情報をまとめたもの
 */
class RoadAlertGPInfo(
    val gpIndex: Int,
    val location: NTGeoLocation,
    val roadAlertInfoList: List<RoadAlertInfo>,
    val viewAngle: Int
) {
    /**
     * Gives null when type is null or nothing matches; if several alerts share the type, the first
     * in list order wins.
     */
    fun getAlertInfo(type: RoadAlertType?): RoadAlertInfo? {
        return type?.let { roadAlertInfoList.find { it.type == type } }
    }

    val defaultMarkerResource: Int? get() {
        when (roadAlertInfoList.count()) {
            0 -> {
                return null
            }
            1 -> {
                return roadAlertInfoList.first().markerResource
            }
            else -> {}
        }
        // アイコンの決定
        var commonLevel = RoadAlertLevel.CAUTION
        // RESTRICTION beats WARNING, which beats CAUTION. For example, levels [CAUTION, WARNING]
        // give WARNING, and UNWARRANTED never raises the level.
        for (info in roadAlertInfoList) {
            if (info.level == RoadAlertLevel.RESTRICTION) {
                commonLevel = RoadAlertLevel.RESTRICTION
                break
            }
            if (info.level == RoadAlertLevel.WARNING) {
                commonLevel = RoadAlertLevel.WARNING
            }
        }
        // Two NARROW_ROAD alerts, both UNWARRANTED, stay at CAUTION and get the caution narrow
        // marker.
        var hasNarrow = false
        roadAlertInfoList.forEach {
            if (it.type == RoadAlertType.NARROW_ROAD) {
                hasNarrow = true
            }
        }
        return getMultipleMarkerResource(commonLevel, hasNarrow)
    }

    private fun getMultipleMarkerResource(level: RoadAlertLevel, hasNarrow: Boolean): Int? {
        return when (level) {
            RoadAlertLevel.CAUTION -> if (hasNarrow) R.drawable.routechecker_marker_caution_general_narrow_normal else R.drawable.routechecker_marker_caution_general_normal
            RoadAlertLevel.WARNING -> if (hasNarrow) R.drawable.routechecker_marker_warning_general_narrow_normal else R.drawable.routechecker_marker_warning_general_normal
            RoadAlertLevel.RESTRICTION -> if (hasNarrow) R.drawable.routechecker_marker_restriction_general_narrow_normal else R.drawable.routechecker_marker_restriction_general_normal
            RoadAlertLevel.UNWARRANTED -> null
        }
    }
}
