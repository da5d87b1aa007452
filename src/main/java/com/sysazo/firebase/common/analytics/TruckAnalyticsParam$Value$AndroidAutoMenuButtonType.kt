/*
 * Maps the nine Android Auto menu buttons to param strings, and the two tilt values keep an
 * uppercase D, as in "tilt_to_2D".
 */
package com.sysazo.firebase.common.analytics

/**
 * Android Autoのメニューでタップされたボタンの種類を指定する.
 */
enum class `TruckAnalyticsParam$Value$AndroidAutoMenuButtonType`(val param: String) {
    CHANGE_ROAD("change_road"),
    SETTING("setting"),
    MENU("menu"),
    ZOOM_IN("zoom_in"),
    ZOOM_OUT("zoom_out"),
    TILT_TO_2D("tilt_to_2D"),
    TILT_TO_3D("tilt_to_3D"),
    CURRENT("current"),
    MAP("map")
}
