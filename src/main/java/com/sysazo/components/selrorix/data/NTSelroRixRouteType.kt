/*
 * Lists the route kinds a positioning log can record, with NONE first.
 */
package com.sysazo.components.selrorix.data

/**
 * 測位ログに記録する経路の種別
 */
enum class NTSelroRixRouteType {
    NONE,
    NORMAL,
    FOLLOW_ROAD
}
