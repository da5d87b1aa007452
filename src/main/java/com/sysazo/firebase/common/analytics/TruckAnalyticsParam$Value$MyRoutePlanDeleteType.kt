/*
 * Distinguishes single from multi-select deletion of my route plans by string.
 */
package com.sysazo.firebase.common.analytics

/**
 * マイルート計画の削除パターン種別を指定する.
 */
enum class `TruckAnalyticsParam$Value$MyRoutePlanDeleteType`(val param: String) {
    Single("single"),
    Select("select")
}
