package com.sysazo.components.common.location;

/**
 * Geodetic datum of a coordinate: the Tokyo datum (Bessel) the map and route data use, or WGS84
 * (GPS). The value is what is stored in preferences and handed to the native engine.
 */
public enum NTDatum {
    TOKYO(0),
    WGS84(1);

    private final int value;

    NTDatum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The datum of a stored value, or null when the value names none. */
    public static NTDatum get(int value) {
        for (NTDatum datum : values()) {
            if (datum.value == value) {
                return datum;
            }
        }
        return null;
    }
}
