/*
 * Builds one car section with an origin, two vias and a goal whose integer coordinates rise step
 * by step. It uses that section three ways: inside an NTNvRouteResult asked for a reroute section,
 * inside a result of two sub-routes asked for distances and next indexes, and through a Java
 * serialization round trip. The helper builds a fresh section on every call, so no test shares
 * spots with another.
 */
package com.sysazo.components.routesearch.route;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;
import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.components.routesearch.search.NTRouteSection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * The section a route hands on for a reroute from the current position, and a section saved and
 * restored as the halfway route store does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NTNvRouteResultTest {

    /**
     * Wraps integer latitude and longitude in an NTGeoLocation; the reroute test reads the
     * latitude back through getLatitudeMillSec.
     */
    private static NTRouteSpot spot(String name, int latMs, int lonMs) {
        NTRouteSpot spot = new NTRouteSpot(new NTRouteSpotLocation(new NTGeoLocation(latMs, lonMs)));
        spot.setSpotName(name);
        return spot;
    }

    /**
     * Via1 and via2 lie between origin and goal on both axes, and the reroute position below sits
     * between via1 and via2.
     */
    private static NTCarSection section() {
        NTCarSection section = new NTCarSection();
        section.setOriginSpot(spot("origin", 128000000, 502000000));
        section.addViaSpot(spot("via1", 128100000, 502100000));
        section.addViaSpot(spot("via2", 128200000, 502200000));
        section.setDestinationSpot(spot("goal", 128300000, 502300000));
        return section;
    }

    @Test
    public void rerouteSectionStartsHereAndDropsPassedVias() throws Exception {
        NTCarSection original = section();
        // This result has no sub-routes; only the section and the route id feed the reroute
        // section.
        NTNvRouteResult result = new NTNvRouteResult(original, "route-1", null, new Date(),
                Collections.<NTNvSubRoute>emptyList());
        NTGuidanceRouteMatchResult match = new NTGuidanceRouteMatchResult();
        // The guidance engine fills the match result; here it reports the car on sub-route 1.
        Field subRoute = NTGuidanceRouteMatchResult.class.getDeclaredField("mSubRouteIndex");
        subRoute.setAccessible(true);
        subRoute.setInt(match, 1);
        // 128150000 lies halfway between via1 (128100000) and via2 (128200000), matching sub-route
        // 1 in the match result.
        NTRouteSpotLocation here = new NTRouteSpotLocation(new NTGeoLocation(128150000, 502150000));

        // With the car on sub-route 1, via1 counts as passed: the new origin is the current
        // position and only via2 remains.
        NTRouteSection reroute = result.createRouteSectionForReroute(match, here, null);

        assertEquals(128150000, reroute.getOriginSpot().getSpotLocation().getLatitudeMillSec());
        assertEquals(1, reroute.getViaSpotCount());
        assertEquals("via2", reroute.getViaSpot(0).getName());
        assertEquals("route-1", reroute.getRouteIdForReroute());
        // The original still has both vias, so the reroute section is built apart from the route's
        // own section rather than by editing it.
        assertEquals(2, original.getViaSpotCount());
    }

    /**
     * A link with the given distance; every other argument is the same for all links, and the
     * shape is empty.
     */
    private static NTNvRouteLink link(int distance) {
        return new NTNvRouteLink(1, NTCarRoadCategory.ORDINARY, distance, 10,
                Collections.<NTGeoLocation>emptyList());
    }

    @Test
    public void distanceToRouteIndexRunsAcrossSubRoutes() {
        NTNvRouteResult result = new NTNvRouteResult(section(), "route-1", null, new Date(), Arrays.asList(
                new NTNvSubRoute(Arrays.asList(link(100), link(200))),
                new NTNvSubRoute(Arrays.asList(link(300), link(400)))));

        // From link 1 of sub-route 0 to link 1 of sub-route 1: 200 (the start link) plus 300 (link
        // 0 of sub-route 1) gives 500. So the start link counts toward the distance and the target
        // link does not.
        assertEquals(500, result.computeDistanceToRouteIndex(0, 1, 1, 1));
        // A target that lies before the start gives -1.
        assertEquals(-1, result.computeDistanceToRouteIndex(1, 1, 0, 1));
        // After the last link of sub-route 0 comes link 0 of sub-route 1.
        assertArrayEquals(new int[]{1, 0}, result.getNextRouteIndex(0, 1));
    }

    @Test
    public void savedSectionKeepsSpotCoordinates() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // Writes a whole section, spots and vias included, with standard Java serialization.
        out.writeObject(section());
        out.close();

        NTCarSection restored = (NTCarSection) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();

        NTRouteSpotLocation goal = restored.getDestinationSpot().getSpotLocation();
        assertEquals(128300000, goal.getLatitudeMillSec());
        assertEquals(502300000, goal.getLongitudeMillSec());
        assertEquals(2, restored.getViaSpotCount());
    }
}
