/*
 * Enumerates four button actions: current, content map, 2D tilt and 3D tilt.
 */
package com.sysazo.auto.screen

enum class CurrentButtonActionType {
    CURRENT,
    CONTENT_MAP,
    TILT_2D,
    TILT_3D,
}
