/*
 * Distinguishes single, selected and all inputs in the stay time dialog.
 */
package com.sysazo.firebase.common.analytics

/**
 * 滞在時間入力ダイアログの入力パターンを指定する。
 */
enum class `TruckAnalyticsParam$Value$StayTimeInputType`(val param: String) {
    Single("single"),
    Select("select"),
    All("all")
}
