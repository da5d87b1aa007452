/*
 * Gives the three route checker usage states their lowercase param strings.
 */
package com.sysazo.firebase.common.analytics

/**
 * ルートチェッカーの利用状況を指定する.
 */
enum class `TruckAnalyticsParam$Value$RouteCheckerUsingStatus`(val param: String) {
    CHECKED("checked"),
    NO_CHECKED("no_checked"),
    NO_ALERT("no_alert")
}
