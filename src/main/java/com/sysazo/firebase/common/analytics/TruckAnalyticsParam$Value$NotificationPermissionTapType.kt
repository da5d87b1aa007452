/*
 * Maps the six notification permission taps to strings, and the numbered variants use a hyphen, as
 * in "granted-2".
 */
package com.sysazo.firebase.common.analytics

/**
 * 通知許可でタップされたボタンの種類を指定する。
 */
enum class `TruckAnalyticsParam$Value$NotificationPermissionTapType`(val param: String) {
    GRANTED("granted"),
    DENY("deny"),
    GRANTED2("granted-2"),
    DENY2("deny-2"),
    SETTING("setting"),
    BAN("ban")
}
