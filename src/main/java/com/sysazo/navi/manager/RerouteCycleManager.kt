/*
 * Throttles reroute checks. Every third call to checkRerouteIfCycle runs the action. After the
 * action has returned true five times, the interval grows to every sixtieth call. reset restores
 * the counters and the short cycle.
 */
package com.sysazo.navi.manager

import action.ClickAction

/** 再探索サイクル監視マネージャ. */
class RerouteCycleManager {

    private var routeOutCount: Int = 0
    private var routeRetryCount: Int = 0
    private var callRerouteConfirmCycle: Int = CALL_REROUTE_CONFIRM_CYCLE

    /**
     * 再探索リクエストのサイクルをチェック.
     *
     * @param onCheckReroute 周期ごとに実行されるアクション.
     *
     * invokeの返り値が`true`の場合は再探索リクエスト回数を加算し、
     * 上限に達した後はリクエストの周期を延ばす.
     */
    fun checkRerouteIfCycle(onCheckReroute: ClickAction<Boolean>) {
        // With a cycle of 3, the count goes 0, 1, 2. The third call sees 2 ≥ 2, resets the count
        // to 0 and runs the action.
        if (routeOutCount >= callRerouteConfirmCycle - 1) {
            routeOutCount = 0
            if (onCheckReroute.invoke()) {
                // The fifth true result, when the retry count is already 4, switches to the long
                // cycle. After that the retry count stops growing.
                if (routeRetryCount >= REROUTE_RETRY_LIMIT - 1) {
                    callRerouteConfirmCycle = CALL_REROUTE_CONFIRM_CYCLE_FOR_MANY
                } else {
                    routeRetryCount++
                }
            }
        } else {
            routeOutCount++
        }
    }

    /** リセット. */
    fun reset() {
        this.routeOutCount = 0
        this.routeRetryCount = 0
        this.callRerouteConfirmCycle = CALL_REROUTE_CONFIRM_CYCLE
    }

    companion object {
        /** 再探索リクエストの周期 */
        private const val CALL_REROUTE_CONFIRM_CYCLE = 3
        /** 多重再探索に近い場合の再探索リクエストの周期 */
        private const val CALL_REROUTE_CONFIRM_CYCLE_FOR_MANY = 60
        /** 多重再探索をおこなっている判定とする再探索リクエスト回数 */
        private const val REROUTE_RETRY_LIMIT = 5
    }
}
