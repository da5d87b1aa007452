/*
 * Gives the highway and normal road kinds their param strings.
 */
package com.sysazo.firebase.common.analytics

/**
 * 道タイプの種類を指定する。
 */
enum class `TruckAnalyticsParam$Value$RoadType`(val param: String) {
    HIGHWAY("highway"),
    NORMAL("normal")
}
