package com.sysazo.contents.data.internal.route.point;

/**
 * Adds a node id and an address code. copy() is inherited, so a copy is a plain RouteSpotCodeData
 * without them.
 */
public class RouteSpotCodeDataEx extends RouteSpotCodeData {
    final String nodeId;
    final String addressCode;

    RouteSpotCodeDataEx(String spotCode, String name, int lat, int lon, String categoryCode,
                        String nodeId, String addressCode) {
        super(spotCode, name, lat, lon, categoryCode);
        this.nodeId = nodeId;
        this.addressCode = addressCode;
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
