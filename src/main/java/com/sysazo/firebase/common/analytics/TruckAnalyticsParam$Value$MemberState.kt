/*
 * Gives the two membership kinds, member and free, their param strings.
 */
package com.sysazo.firebase.common.analytics

/**
 * 会員種類を指定する。
 */
enum class `TruckAnalyticsParam$Value$MemberState`(val param: String) {
    MEMBER("member"),
    FREE("free")
}
