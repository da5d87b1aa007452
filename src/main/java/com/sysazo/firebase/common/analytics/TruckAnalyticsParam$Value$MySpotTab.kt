/*
 * Gives each of the three My Spot tabs its param string.
 */
package com.sysazo.firebase.common.analytics

/**
 * My スポット機能のタブ種類を指定する。
 */
enum class `TruckAnalyticsParam$Value$MySpotTab`(val param: String) {
    LIST("list"),
    FOLDER("folder"),
    AREA("area")
}
