/*
 * Receives location updates, either as raw positioning data or as a navigation event, each with a
 * foreground flag.
 */
package com.sysazo.navi.external

import com.sysazo.components.navi.navigation.NavigationEvent
import com.sysazo.components.positioning.location.NTPositioningData

/**
 * Registered through NaviController.addOnServiceLocationChangeListener.
 */
interface OnLocationChangeListener {

    /**
     * 現在地更新
     */
    fun onLocationChanged(
        positioningData: NTPositioningData,
        isForeGround: Boolean
    )
    /**
     * ナビゲーション中の現在地更新
     */
    fun onNavigationLocationChanged(
        navigationEvent: NavigationEvent,
        isForeGround: Boolean
    )
}
