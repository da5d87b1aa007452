/*
 * Location source type, converted from the sensor component's location type.
 */
package com.sysazo.libra.core;

import com.sysazo.components.sensor2.location.NTLocationManager;

public enum LibraLocationType {
    GPS,
    FUSED;

    public static LibraLocationType valueOf(NTLocationManager.LocationType locationType) {
        switch (locationType) {
            case GPS:
                return GPS;
            case FUSED:
                return FUSED;
        }
        // Any location type other than GPS or FUSED yields null, so callers must check the result.
        return null;
    }
}
