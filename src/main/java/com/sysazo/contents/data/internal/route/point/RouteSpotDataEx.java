/*
 * Extends the Spot-backed route point with a node id, which the parent always reports as null.
 */
package com.sysazo.contents.data.internal.route.point;

import com.sysazo.contents.data.gson.spot.Spot;

/**
 * Adds a node id, which copy() keeps.
 */
public class RouteSpotDataEx extends RouteSpotData {

    final String nodeId;

    RouteSpotDataEx(Spot spot, String nodeId) {
        // This form leaves displayName null, so getName falls back to the spot's own name.
        super(spot);
        this.nodeId = nodeId;
    }

    RouteSpotDataEx(Spot spot, String displayName, String nodeId) {
        super(spot, displayName);
        this.nodeId = nodeId;
    }

    @Override
    public IRoutePoint copy() {
        return new RouteSpotDataEx(spot, displayName, nodeId);
    }

    @Override
    public String getNodeId() {
        return nodeId;
    }
}
