/*
 * Describes four navigation states, active, paused, follow-road and none, each as a string equal
 * to its lowercased constant name.
 */
package com.sysazo.firebase.common.analytics

/**
 * ナビゲーション中の状態を指定する.
 */
enum class `TruckAnalyticsParam$Value$NavigationDuringState`(val param: String) {
    DURING_NAVIGATION_NOT_PAUSE("during_navigation_not_pause"),
    PAUSE_NAVIGATION("pause_navigation"),
    DURING_FOLLOW_ROAD_NAVIGATION("during_follow_road_navigation"),
    NO_NAVIGATION("no_navigation")
}
