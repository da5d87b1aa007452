package com.sysazo.components.map3.annimation;

/**
 * What a running map animation drives; a new animation of a type cancels the running one of it.
 */
public enum NTAnimationType {
    MAP_LOCATION,
    MAP_ZOOM,
    MAP_DIRECTION,
    MAP_TILT,
    MAP_POLAR,
    NORMAL_CENTER_OFFSET,
    NORMAL_MAX_TILT,
    NORMAL_USERLOCATION,
    USER_USERLOCATION
}
