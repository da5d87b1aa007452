/*
 * Gives each of the three Android Auto route plan kinds its param string.
 */
package com.sysazo.firebase.common.analytics

/**
 * Android Autoのルート計画の種類を指定する.
 */
enum class `TruckAnalyticsParam$Value$AndroidAutoRoutePlanType`(val param: String) {
    CURRENT("current"),
    SCHEDULE("schedule"),
    TEMPLATE("template")
}
