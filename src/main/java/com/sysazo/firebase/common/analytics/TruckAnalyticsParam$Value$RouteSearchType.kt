/*
 * Gives seven route search kinds their param strings, and SELECT_INTERCHANGE is shortened to
 * "select_ic" while the rest match their lowercased names.
 */
package com.sysazo.firebase.common.analytics

/**
 * ルートサーチを実行する経路種類を指定する.
 */
enum class `TruckAnalyticsParam$Value$RouteSearchType`(val param: String) {
    DEFAULT("default"),
    EXPRESS("express"),
    FREE("free"),
    FREE_MAIN_ROAD("free_main_road"),
    SELECT_INTERCHANGE("select_ic"),
    AVOID_URBAN_EXPRESS("avoid_urban_express"),
    NO_DECLARED("no_declared")
}
