/*
 * Enumerates map icon kinds, each fixing the marker priority that MapIcon applies.
 */
package com.sysazo.map.icon;

public enum MapIconType {
    MY_SPOT(10),
    ;

    public final int priority;

    MapIconType(int priority) {
        this.priority = priority;
    }
}
