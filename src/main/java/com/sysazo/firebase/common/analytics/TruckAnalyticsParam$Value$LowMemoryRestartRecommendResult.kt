/*
 * Holds the two outcomes of the low-memory restart dialog as strings.
 */
package com.sysazo.firebase.common.analytics

/**
 * 低メモリ再起動推奨ダイアログの結果種類を指定する
 */
enum class `TruckAnalyticsParam$Value$LowMemoryRestartRecommendResult`(val param: String) {
    RESTART("restart"),
    CANCEL("cancel")
}
