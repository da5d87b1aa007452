/*
 * Gives the two offline route search outcomes, IC error and success, their strings.
 */
package com.sysazo.firebase.common.analytics

/**
 * オフライン ルート検索結果の結果種類を指定する
 */
enum class `TruckAnalyticsParam$Value$OfflineRouteSearchResult`(val param: String) {
    IC_ERROR("ic_error"),
    SUCCESS("success")
}
