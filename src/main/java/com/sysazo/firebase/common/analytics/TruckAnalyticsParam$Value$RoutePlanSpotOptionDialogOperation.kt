/*
 * Lists five spot option dialog operations, and unlike the neighbouring enums these constants
 * carry no param string.
 */
package com.sysazo.firebase.common.analytics

/**
 * ルートプラン画面のスポットのオプションダイアログの操作項目を指定する.
 */
enum class `TruckAnalyticsParam$Value$RoutePlanSpotOptionDialogOperation` {
    GK,
    DEL,
    INFO,
    STREET,
    ADD
}
