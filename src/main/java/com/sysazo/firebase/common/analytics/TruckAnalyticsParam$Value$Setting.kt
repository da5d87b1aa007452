/*
 * Gives a generic on and off setting its lowercase param strings.
 */
package com.sysazo.firebase.common.analytics

/**
 * 設定の種類を指定する。
 */
enum class `TruckAnalyticsParam$Value$Setting`(val param: String) {
    ON("on"),
    OFF("off")
}
