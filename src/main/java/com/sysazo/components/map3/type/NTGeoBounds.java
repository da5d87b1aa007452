package com.sysazo.components.map3.type;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * A latitude/longitude range given by its south-west (min) and north-east (max) corners, used as
 * a hit box and as the range the map center may move in.
 */
public class NTGeoBounds {

    private final NTGeoLocation minLocation;
    private final NTGeoLocation maxLocation;

    public NTGeoBounds(NTGeoLocation minLocation, NTGeoLocation maxLocation) {
        this.minLocation = new NTGeoLocation(minLocation);
        this.maxLocation = new NTGeoLocation(maxLocation);
    }

    public NTGeoLocation getMinLocation() {
        return minLocation;
    }

    public NTGeoLocation getMaxLocation() {
        return maxLocation;
    }

    /** True when the location lies inside, edges included. */
    public boolean contains(NTGeoLocation location) {
        return location.x >= minLocation.x && location.x <= maxLocation.x
                && location.y >= minLocation.y && location.y <= maxLocation.y;
    }

    /** The location moved into the bounds (each coordinate clamped to the edges). */
    public NTGeoLocation clamp(NTGeoLocation location) {
        return new NTGeoLocation(Math.max(minLocation.y, Math.min(maxLocation.y, location.y)),
                Math.max(minLocation.x, Math.min(maxLocation.x, location.x)));
    }
}
