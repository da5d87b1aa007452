/*
 * Maps the two actions on the non-PP Android Auto screen to strings, and SWITCH_TO_SMARTPHONE
 * carries the shorter "switch_to_phone".
 */
package com.sysazo.firebase.common.analytics

/**
 * Android AutoのPP会員以外向け画面でタップされたボタンの種類を指定する.
 */
enum class `TruckAnalyticsParam$Value$AndroidAutoNotPPScreenActionType`(val param: String) {
    CLOSE("close"),
    SWITCH_TO_SMARTPHONE("switch_to_phone")
}
