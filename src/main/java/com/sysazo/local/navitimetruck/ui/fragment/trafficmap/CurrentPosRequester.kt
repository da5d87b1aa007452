/*
 * Calls showCurrentArea(false) on the view model over and over while the given scope stays active.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trafficmap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 現在地表示（10秒ごと）
 */
private class CurrentPosRequester(private val model: TrafficMapViewModel) {

    suspend operator fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            // The wait comes before each call, so the first refresh happens 10 s after start.
            delay(10000)
            model.showCurrentArea(false)
        }
    }
}
