/*
 * Main menu entries; their declaration order sets the grid order.
 */
package com.sysazo.auto.screen.menu

/**
 * メインメニュー種別
 */
enum class MenuType {
    FREE_WORD,
    HISTORY,
    TRUCK_SPOT,
    MY_SPOT,
    FROM_MAP,
    ROUTE_PLAN
}
