/*
 * Gives the zoom in and zoom out taps their param strings.
 */
package com.sysazo.firebase.common.analytics

/**
 * ズームのタップ状態を表すイベント種類を指定する。
 */
enum class `TruckAnalyticsParam$Value$ZoomControl`(val param: String) {
    ZOOM_IN("zoom_in"),
    ZOOM_OUT("zoom_out")
}
