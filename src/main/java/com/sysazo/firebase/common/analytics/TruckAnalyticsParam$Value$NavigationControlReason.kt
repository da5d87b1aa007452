/*
 * Gives the two reasons for a navigation action, arrival or user, their strings.
 */
package com.sysazo.firebase.common.analytics

/**
 * ナビ操作の理由を指定する。
 */
enum class `TruckAnalyticsParam$Value$NavigationControlReason`(val param: String) {
    ARRIVED("arrived"),
    USER("user")
}
