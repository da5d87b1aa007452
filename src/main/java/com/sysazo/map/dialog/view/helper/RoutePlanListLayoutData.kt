/*
 * Holds the inputs for laying out a route plan list: point details, an optional via-point plan, a
 * point count, road names, an optional label and a highlight flag.
 */
package com.sysazo.map.dialog.view.helper

import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.map.helper.type.RoutePointDetailData

data class RoutePlanListLayoutData(
    val routePointList: List<RoutePointDetailData>,
    val routePlanList: ArrayList<MasterViaPoint>?,
    val notArrivalPointCount: Int,
    val officialRoadNameList: List<String>,
    val priorityLabel: String?,
    val shouldHighlightInfoTime: Boolean
)
