/*
 * Identifies the map states. TOP_MAP has no state object in MapStateController.
 */
package com.sysazo.map.state

enum class MapStateType {
    INIT_MAP,
    TRACKING_MAP,
    NAVIGATION,
    PAUSE_NAVIGATION,
    TOP_MAP;
}
