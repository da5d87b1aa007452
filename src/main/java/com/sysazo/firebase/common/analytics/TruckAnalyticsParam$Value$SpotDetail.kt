/*
 * Maps three spot detail menu items, including the no-search-option entry, to strings.
 */
package com.sysazo.firebase.common.analytics

/**
 * スポット詳細画面のメニュー項目の種類を指定する。
 */
enum class `TruckAnalyticsParam$Value$SpotDetail`(val param: String) {
    SPOT_SHARE("spot_share"),
    ROUTE_PLAN("route_plan"),
    NO_SEARCH_OPTION("no_search_option")
}
