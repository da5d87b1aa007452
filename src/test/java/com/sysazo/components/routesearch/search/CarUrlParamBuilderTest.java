/*
 * Builds route-server headers from truck sections with CarUrlParamBuilder.headersForSection. It
 * checks the route-id headers for a normal search and for a reroute, and the null returned for a
 * walk section. Each test starts from a fresh truckSection that carries an original route id, a
 * reroute id and a shape-points id all at once, so the assertions show which of them each search
 * type picks.
 */
package com.sysazo.components.routesearch.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.components.routesearch.route.NTCarRouteSummary;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * A truck route section (start, goal, vias, truck settings) turned into the headers the route
 * server expects for a search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CarUrlParamBuilderTest {

    /**
     * Builds a spot from decimal degrees, with road category ORDINARY_UNWARRANTED on its location.
     */
    private static NTRouteSpot spot(String name, double lat, double lon) {
        NTRouteSpotLocation location = new NTRouteSpotLocation(new NTGeoLocation(lat, lon));
        location.setRoadCategory(NTCarRoadCategory.ORDINARY_UNWARRANTED);
        NTRouteSpot spot = new NTRouteSpot(location);
        spot.setSpotName(name);
        return spot;
    }

    /**
     * All three ids get different values, so a header's value shows which one was chosen.
     */
    private static NTCarSection truckSection() {
        NTCarSection section = new NTCarSection();
        section.setOriginSpot(spot("start", 35.681, 139.767));
        section.addViaSpot(spot("via", 35.170, 136.881));
        section.setDestinationSpot(spot("goal", 34.702, 135.495));
        section.setCarType(NTCarRouteSearchParam.CarType.LARGE_TRUCK);
        section.setCarSpec(new NTCarSection.CarSpecBuilder().setHeight(380).setWeight(20000).build());
        section.setOriginalRouteId("orig-1");
        section.setRouteIdForReroute("reroute-2");
        // The shape-points id is set with direction SAME.
        section.setRestoreRouteShapePoints("shape-3", NTCarRouteSearchParam.NTCarShapePointsRestoreRouteDir.SAME);
        return section;
    }

    @Test
    public void normalSearchPrefersTheOriginalRouteAndRestoresTheShape() {
        Map<String, String> headers = new CarUrlParamBuilder()
                .headersForSection(truckSection(), NTRouteSearcher.SearchType.NORMAL);

        // A normal search prefers the original route id over the reroute id and sends no
        // x-ntj-route-id at all.
        assertEquals("orig-1", headers.get("x-ntj-prefer-route-id"));
        assertEquals("shape-3", headers.get("x-ntj-route-shape-points-id"));
        assertFalse(headers.containsKey("x-ntj-route-id"));
    }

    @Test
    public void rerouteWithDepthPrefersTheRerouteIdAndSendsIt() {
        NTCarSection section = truckSection();
        // The identifier carries the EXPRESS priority value and 2 as its second argument; its
        // remaining fields are zero.
        section.setRerouteSearchIdentifier(new NTCarRouteSummary.CarSearchIdentifier(
                NTCarRouteSearchParam.NTCarRouteSearchPriority.EXPRESS.getValue(), 2, 0, 0, 0.0));
        Map<String, String> headers = new CarUrlParamBuilder()
                .headersForSection(section, NTRouteSearcher.SearchType.REROUTE);

        // On a reroute, the same reroute id fills both the prefer header and the route-id header.
        assertEquals("reroute-2", headers.get("x-ntj-prefer-route-id"));
        assertEquals("reroute-2", headers.get("x-ntj-route-id"));
    }

    @Test
    public void sectionOfAnotherTransportGetsNoHeaders() {
        // An anonymous section that reports WALK as its transport type. The builder returns null
        // for it rather than an empty map.
        assertNull(new CarUrlParamBuilder().headersForSection(new NTRouteSection() {
            @Override
            public NTTransportType getTransportType() {
                return NTTransportType.WALK;
            }

            @Override
            public int getPriority() {
                return 0;
            }

            @Override
            public void setPriority(int priority) {
            }
        }, NTRouteSearcher.SearchType.NORMAL));
    }
}
