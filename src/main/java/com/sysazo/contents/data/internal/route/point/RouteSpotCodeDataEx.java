/*
 * Extends the spot-code route point with a node id and an address code, which the parent always
 * reports as null. The inherited fields and the road category logic are unchanged.
 */
package com.sysazo.contents.data.internal.route.point;

/**
 * Adds a node id and an address code, which copy() keeps.
 */
public class RouteSpotCodeDataEx extends RouteSpotCodeData {
    final String nodeId;
    final String addressCode;

    RouteSpotCodeDataEx(String spotCode, String name, int lat, int lon, String categoryCode,
                        String nodeId, String addressCode) {
        // The parent constructor derives spotId and providerId from spotCode before the extra
        // fields are set.
        super(spotCode, name, lat, lon, categoryCode);
        this.nodeId = nodeId;
        this.addressCode = addressCode;
    }

    @Override
    public IRoutePoint copy() {
        return new RouteSpotCodeDataEx(spotCode, name, lat, lon, categoryCode, nodeId, addressCode);
    }

    @Override
    public String getAddressCode() {
        return addressCode;
    }

    @Override
    public String getNodeId() {
        return nodeId;
    }
}
