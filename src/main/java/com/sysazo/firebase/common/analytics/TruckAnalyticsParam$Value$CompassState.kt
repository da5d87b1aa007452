/*
 * Gives the two compass orientations, north-up and head-up, their param strings.
 */
package com.sysazo.firebase.common.analytics

/**
 * コンパスの状態を指定する.
 */
enum class `TruckAnalyticsParam$Value$CompassState`(val param: String) {
    NORTH_UP("north_up"),
    HEAD_UP("head_up")
}
