/*
 * Checks how setRerouteSearchIdentifier rewrites a walk section that already has two priorities
 * and an indoor-considering shade setting on AVENUE. The identifier is applied twice, first with a
 * shade route and then with none, and the section is read after each.
 */
package com.sysazo.components.routesearch.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sysazo.components.routesearch.route.NTWalkRouteSummary;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class NTWalkSectionTest {

    /**
     * A reroute keeps only the priority of the route being followed; its shade setting comes from
     * the identifier, and is dropped when the identifier has none.
     */
    @Test
    public void rerouteKeepsOnlyTheFollowedPriorityAndItsShade() {
        NTWalkSection section = new NTWalkSection();
        // Two priorities, DISTANCE then AVENUE, are set before the reroute.
        section.setPriorityList(Arrays.asList(NTWalkRouteSearchParam.NTWalkRouteSearchPriority.DISTANCE,
                NTWalkRouteSearchParam.NTWalkRouteSearchPriority.AVENUE));
        // The shade setting starts with indoor consideration on, so the false read later can only
        // come from the identifier.
        section.setShadeRouteParam(NTWalkRouteSearchParam.NTWalkRouteSearchPriority.AVENUE,
                new NTShadeRouteParam(NTWalkRouteSearchParam.ShadePriority.SHADE, true));

        section.setRerouteSearchIdentifier(new NTWalkRouteSummary.WalkSearchIdentifier(
                NTWalkRouteSearchParam.NTWalkRouteSearchPriority.AVENUE.getValue(),
                new NTWalkRouteSummary.ShadeRoute(NTWalkRouteSearchParam.ShadePriority.SHADE, false)));

        assertEquals(Collections.singletonList(NTWalkRouteSearchParam.NTWalkRouteSearchPriority.AVENUE),
                section.getPriorityList());
        assertFalse(section.getShadeRouteParam(NTWalkRouteSearchParam.NTWalkRouteSearchPriority.AVENUE)
                .isShadeConsiderIndoor());

        // A second identifier for the same priority, but without a shade route.
        section.setRerouteSearchIdentifier(new NTWalkRouteSummary.WalkSearchIdentifier(
                NTWalkRouteSearchParam.NTWalkRouteSearchPriority.AVENUE.getValue(), null));

        assertNull(section.getShadeRouteParam(NTWalkRouteSearchParam.NTWalkRouteSearchPriority.AVENUE));
    }
}
