/*
 * Maps each of the seven Android Auto main-screen menu choices to a fixed snake_case string held
 * in param.
 */
package com.sysazo.firebase.common.analytics

/**
 * Android Autoのメイン画面でタップされたメニューの種類を指定する.
 */
enum class `TruckAnalyticsParam$Value$AndroidAutoMainMenuType`(val param: String) {
    FREE_WORD("free_word"),
    HISTORY("history"),
    TRUCK_SPOT("truck_spot"),
    MY_SPOT("my_spot"),
    FROM_MAP("from_map"),
    ROUTE_PLAN("route_plan"),
    SWITCH_PHONE("switch_phone")
}
