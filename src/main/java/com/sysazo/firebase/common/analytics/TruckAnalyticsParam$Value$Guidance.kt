/*
 * Maps the two guidance event kinds, running and start, to their strings.
 */
package com.sysazo.firebase.common.analytics

/**
 * ガイドのイベント種類を指定する.
 */
enum class `TruckAnalyticsParam$Value$Guidance`(val param: String) {
    ON_RUNNING("on_running"),
    ON_START("on_start")
}
