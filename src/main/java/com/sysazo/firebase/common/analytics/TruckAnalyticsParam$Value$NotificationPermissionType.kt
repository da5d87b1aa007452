/*
 * Gives four notification permission states, and the 13 variants put the number first, as in
 * "13-granted".
 */
package com.sysazo.firebase.common.analytics

/**
 * 通知許可の状態の種類を指定する。
 */
enum class `TruckAnalyticsParam$Value$NotificationPermissionType`(val param: String) {
    GRANTED("granted"),
    DENY("deny"),
    GRANTED13("13-granted"),
    DENY13("13-deny")
}
