/*
 * Maps the two memory callbacks to strings spelled as onTrimMemory and onLowMemory.
 */
package com.sysazo.firebase.common.analytics

/**
 * メモリに関するイベントの種別を指定する.
 */
enum class `TruckAnalyticsParam$Value$MemoryEvent`(val param: String) {
    TRIM_MEMORY("onTrimMemory"),
    LOW_MEMORY("onLowMemory")
}
