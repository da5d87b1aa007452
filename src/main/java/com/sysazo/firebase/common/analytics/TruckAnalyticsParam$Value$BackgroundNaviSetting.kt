/*
 * Maps the background navigation setting's on and off states to prefixed strings.
 */
package com.sysazo.firebase.common.analytics

/**
 * バックグラウンドナビ設定の種類を指定する.
 */
enum class `TruckAnalyticsParam$Value$BackgroundNaviSetting`(val param: String) {
    ON("background_on"),
    OFF("background_off")
}
