/*
 * Marks navigation as background or foreground with the short strings bg and fg.
 */
package com.sysazo.firebase.common.analytics

/**
 * ナビゲーションのステータスを指定する.
 */
enum class `TruckAnalyticsParam$Value$NavigationState`(val param: String) {
    BG("bg"),
    FG("fg")
}
