/*
 * Gives the three map display orientations, including north-up front-wide, their strings.
 */
package com.sysazo.firebase.common.analytics

/**
 * 地図画面の表示の種類を指定する.
 */
enum class `TruckAnalyticsParam$Value$NorthUpSetting`(val param: String) {
    NORTH_UP("north_up"),
    NORTH_UP_FRONT_WIDE("north_up_front_wide"),
    HEADING_UP("heading_up")
}
