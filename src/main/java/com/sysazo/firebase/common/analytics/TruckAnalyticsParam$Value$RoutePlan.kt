/*
 * Maps four route plan event kinds to strings equal to their lowercased names.
 */
package com.sysazo.firebase.common.analytics

/**
 * ルートプランのイベント種類を指定する.
 */
enum class `TruckAnalyticsParam$Value$RoutePlan`(val param: String) {
    CURRENT("current"),
    SPECIFIED("specified"),
    HIGHWAY("highway"),
    NORMAL("normal")
}
