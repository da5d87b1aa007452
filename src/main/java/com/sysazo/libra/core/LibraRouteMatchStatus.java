package com.sysazo.libra.core;

/**
 * 自車位置の経路に対するマッチング状態.
 */
public enum LibraRouteMatchStatus {
    /** 判定なし */
    NON,
    /** 経路上 */
    ON_ROUTE,
    /** 経路付近 */
    NEAR_ROUTE,
    /** 経路外 */
    OFF_ROUTE,
    /** 判定エラー */
    ERROR
}
