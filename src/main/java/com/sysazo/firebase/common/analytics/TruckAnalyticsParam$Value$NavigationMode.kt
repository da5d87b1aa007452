/*
 * Gives the guide and map navigation modes their param strings.
 */
package com.sysazo.firebase.common.analytics

/**
 * ナビゲーションのモードを指定する.
 */
enum class `TruckAnalyticsParam$Value$NavigationMode`(val param: String) {
    GUIDE_MODE("guide_mode"),
    MAP_MODE("map_mode")
}
