/*
 * Buckets app memory size into ten labels, from under 50M to over 8G, and the constants run
 * smallest first, so ordinal order follows size.
 */
package com.sysazo.firebase.common.analytics

/**
 * アプリのメモリ量の区分.
 */
enum class `TruckAnalyticsParam$Value$AppMemoryInfo`(val param: String) {
    LESS_50M("less_50M"),
    LESS_100M("less_100M"),
    LESS_300M("less_300M"),
    LESS_500M("less_500M"),
    LESS_700M("less_700M"),
    LESS_1G("less_1G"),
    LESS_2G("less_2G"),
    LESS_4G("less_4G"),
    LESS_8G("less_8G"),
    OVER_8G("over_8G")
}
