/*
 * Lists the travel modes with fixed int codes 0 to 3 and finds a mode from its code.
 */
package com.sysazo.components.positioning2.location;

/**
 * 測位の移動手段です.
 */
public enum NTPositioningTransportType {

    /**
     * Codes come from the constructor argument, not from declaration order, so find(1) still gives
     * WALK if the constants are reordered.
     */
    CAR(0),

    WALK(1),

    BICYCLE(2),

    BIKE(3),
    ;

    public final int VALUE;

    NTPositioningTransportType(int value) {
        VALUE = value;
    }

    /**
     * Matches exact values only; an unknown value gives null.
     */
    public static NTPositioningTransportType find(int value) {
        for (NTPositioningTransportType type : NTPositioningTransportType.values()) {
            if (value == type.VALUE) {
                return type;
            }
        }
        return null;
    }
}
