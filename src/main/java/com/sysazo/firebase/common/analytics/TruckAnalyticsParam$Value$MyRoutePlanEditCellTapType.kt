/*
 * Distinguishes add taps from change taps on my route plan edit cells.
 */
package com.sysazo.firebase.common.analytics

/**
 * マイルート計画の編集時にタップされたセルの種類を指定する.
 */
enum class `TruckAnalyticsParam$Value$MyRoutePlanEditCellTapType`(val param: String) {
    Add("add"),
    Change("change")
}
