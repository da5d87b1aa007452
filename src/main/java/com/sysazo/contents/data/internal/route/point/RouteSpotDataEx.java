package com.sysazo.contents.data.internal.route.point;

import com.sysazo.contents.data.gson.spot.Spot;

/**
 * Adds a node id. copy() is inherited, so a copy is a plain RouteSpotData whose node id is null.
 */
public class RouteSpotDataEx extends RouteSpotData {

    final String nodeId;

    RouteSpotDataEx(Spot spot, String nodeId) {
        super(spot);
        this.nodeId = nodeId;
    }

    RouteSpotDataEx(Spot spot, String displayName, String nodeId) {
        super(spot, displayName);
        this.nodeId = nodeId;
    }

    @Override
    public String getNodeId() {
        return nodeId;
    }
}
