/*
 * Tells apart four search-along-route entry points, two from the route result and two from
 * navigation settings, by lowercase strings matching each constant name.
 */
package com.sysazo.firebase.common.analytics

/**
 * ルート検索沿い検索、ナビ検索沿い検索の種類を指定する。
 */
enum class `TruckAnalyticsParam$Value$RouteSideSearch`(val param: String) {
    ROUTE_RESULT_INFO("route_result_info"),
    ROUTE_RESULT_ALERT_INFO("route_result_alert_info"),
    NAVIGATION_SETTING("navigation_setting"),
    NAVIGATION_SETTING_DURING_NAVIGATION("navigation_setting_during_navigation")
}
