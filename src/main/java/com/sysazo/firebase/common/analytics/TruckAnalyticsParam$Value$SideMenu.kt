/*
 * Maps the three side menu event kinds to their param strings.
 */
package com.sysazo.firebase.common.analytics

/**
 * サイドメニューイベント種類を指定する.
 */
enum class `TruckAnalyticsParam$Value$SideMenu`(val param: String) {
    FIRST_TIME("first_time"),
    NEW("new"),
    EDIT("edit")
}
