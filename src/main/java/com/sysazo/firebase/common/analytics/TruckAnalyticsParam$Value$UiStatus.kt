/*
 * Gives the open and close UI states their lowercase param strings.
 */
package com.sysazo.firebase.common.analytics

/**
 * UIの状態を表すイベント種類を指定する。
 */
enum class `TruckAnalyticsParam$Value$UiStatus`(val param: String) {
    OPEN("open"),
    CLOSE("close")
}
