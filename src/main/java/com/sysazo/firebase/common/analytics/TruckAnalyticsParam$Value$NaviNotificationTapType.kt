/*
 * Maps the four navigation notification tap targets to their param strings.
 */
package com.sysazo.firebase.common.analytics

/**
 * ナビ用通知のタップした箇所を指定する。
 */
enum class `TruckAnalyticsParam$Value$NaviNotificationTapType`(val param: String) {
    PAUSE("pause"),
    RESUME("resume"),
    END("end"),
    SKIP("skip")
}
