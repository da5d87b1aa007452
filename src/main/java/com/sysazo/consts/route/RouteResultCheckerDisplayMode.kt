/*
 * Two modes, each saying which checker is enabled for route results.
 */
package com.sysazo.consts.route

enum class RouteResultCheckerDisplayMode {
    /** ルートチェッカー有効 */
    ROUTE_CHECKER,
    /** 退避チェッカー有効 */
    DISASTER_PREVENTION_CHECKER
}
