/*
 * Marks whether a passable route was picked from the route result or from a dialog.
 */
package com.sysazo.firebase.common.analytics

/**
 * 通行可能ルートを選択した箇所を指定する。
 */
enum class `TruckAnalyticsParam$Value$PassableRouteSelect`(val param: String) {
    ROUTE_RESULT("route_result"),
    DIALOG("dialog")
}
