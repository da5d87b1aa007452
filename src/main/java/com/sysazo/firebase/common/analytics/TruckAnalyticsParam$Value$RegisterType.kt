/*
 * Distinguishes a new registration from an update by param string.
 */
package com.sysazo.firebase.common.analytics

/**
 * 登録タイプの種類を指定する。
 */
enum class `TruckAnalyticsParam$Value$RegisterType`(val param: String) {
    New("new"),
    Update("update")
}
