package com.sysazo.contents.data.internal.route.point;

import static org.junit.Assert.assertEquals;

import com.sysazo.contents.data.gson.spot.Spot;

import org.junit.Test;

/** A via point at a spot with a node id keeps the node id when the via point is copied. */
public class RouteSpotDataExTest {

    @Test
    public void aCopiedViaPointKeepsItsSpotsNodeId() {
        ViaPoint via = new ViaPoint();
        via.point = new RouteSpotDataEx(new Spot(), "Depot", "node-1");

        ViaPoint copy = via.copy();

        assertEquals("node-1", copy.point.getNodeId());
    }
}
