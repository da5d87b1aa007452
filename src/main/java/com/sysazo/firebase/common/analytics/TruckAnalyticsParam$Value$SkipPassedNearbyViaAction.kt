/*
 * Gives the four actions taken near an already passed via point their strings.
 */
package com.sysazo.firebase.common.analytics

/**
 * 通過済みの経由地に近づいた場合のアクションを指定する。
 */
enum class `TruckAnalyticsParam$Value$SkipPassedNearbyViaAction`(val param: String) {
    TIMER_SKIP("timer_skip"),
    AUTO_SKIP("auto_skip"),
    CONTINUE("continue"),
    OFF("off")
}
