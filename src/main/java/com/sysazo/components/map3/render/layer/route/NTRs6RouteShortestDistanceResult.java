package com.sysazo.components.map3.render.layer.route;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * The point of a route nearest to a given location and the distance to it in metres.
 */
public class NTRs6RouteShortestDistanceResult {

    private final NTGeoLocation location;
    private final double distance;

    public NTRs6RouteShortestDistanceResult(NTGeoLocation location, double distance) {
        this.location = location;
        this.distance = distance;
    }

    public NTGeoLocation getLocation() {
        return location;
    }

    public double getDistance() {
        return distance;
    }
}
