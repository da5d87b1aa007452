/*
 * Maps six spot search menu items to strings, and the current location and workplace entries each
 * come as a set and search pair.
 */
package com.sysazo.firebase.common.analytics

/**
 * スポット検索画面のメニュー項目の種類を指定する.
 */
enum class `TruckAnalyticsParam$Value$SpotSearch`(val param: String) {
    APP_TOP("app_top"),
    ROUTE_PLAN("route_plan"),
    SET_CURRENT_LOCATION("set_current_location"),
    SEARCH_CURRENT_LOCATION("search_current_location"),
    SET_WORKPLACE("set_workplace"),
    SEARCH_WORKPLACE("search_workplace")
}
