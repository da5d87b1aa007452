/*
 * Runs car route searches through LibraHarness. The harness is started before each test and
 * stopped after it, answers with the prepared route reply and collects the raw request strings it
 * receives. Each test adds settings to the harness's base section, searches once and checks the
 * first recorded request. The first test finds marker positions in the text; the second parses the
 * request back into a section with CarRouteUrlBuilder.
 */
package com.sysazo.components.routesearch.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysazo.libra.core.LibraHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A truck route search the app asks of its navigation controller: the section's vias (in order), the
 * truck settings and the route conditions reach the request the route server gets.
 */
@RunWith(RobolectricTestRunner.class)
public class CarRouteRequestTest {

    private final LibraHarness harness = new LibraHarness();

    @Before
    public void setUp() throws Exception {
        harness.start();
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void viasAndTruckSettingsReachTheRouteRequest() {
        // The reply is set up before the search, so the request gets an answer with status 200.
        harness.answer(200, LibraHarness.ROUTE_ANSWER);
        NTCarSection section = LibraHarness.section();
        // Vias are added in the order a, then b. Their coordinates sit between the base section's
        // start and goal.
        section.addViaSpot(LibraHarness.spot("via a", 128460000, 503148000));
        section.addViaSpot(LibraHarness.spot("via b", 128470000, 503160000));
        section.setCarType(NTCarRouteSearchParam.CarType.LARGE_TRUCK);
        section.setCarSpec(new NTCarSection.CarSpecBuilder().setHeight(380).setWeight(20000).build());

        harness.search(section);

        assertEquals(1, harness.requests.size());
        String request = harness.requests.get(0);
        // indexOf returns -1 for a missing marker. The check below therefore requires start to be
        // found and each later marker to appear after the one before it.
        int start = request.indexOf("start:128448000_503136000");
        int via1 = request.indexOf("via1:128460000_503148000");
        int via2 = request.indexOf("via2:128470000_503160000");
        int goal = request.indexOf("goal:128484000_503172000");
        assertTrue(request, start >= 0 && start < via1 && via1 < via2 && via2 < goal);
        assertTrue(request, request.contains("car_type:" + NTCarRouteSearchParam.CarType.LARGE_TRUCK.getValue()));
        // The height 380 and weight 20000 set above show up as the second and fourth fields of
        // car_spec.
        assertTrue(request, request.contains("car_spec:-1_380_-1_20000_-1_-1_0"));
    }

    @Test
    public void routeConditionsReachTheRouteRequestAndAreReadBackFromIt() {
        harness.answer(200, LibraHarness.ROUTE_ANSWER);
        NTCarSection section = LibraHarness.section();
        section.setSmartIC(true);
        section.setETCOnlyTollgateAvoidance(true);
        section.setFerry(true);
        section.setJamAvoidance(NTCarSection.JamAvoidance.NONE);
        section.setZone30Restriction(NTCarSection.Zone30Restriction.ACTIVELY);
        section.setOrdinaryMaxSpeed(50);
        section.setExpressMaxSpeed(70);
        section.setFuel(8);

        harness.search(section);

        // Parsing the recorded request recovers the settings the section sent; the builder is
        // given null.
        NTCarSection read = (NTCarSection) new CarRouteUrlBuilder(null).parseSection(harness.requests.get(0));
        assertTrue(read.getSmartIC());
        // ETC itself reads back as off even though ETC-only tollgate avoidance was turned on, so
        // the two are separate settings.
        assertFalse(read.getETC());
        assertTrue(read.isETCOnlyTollgateAvoidance());
        assertTrue(read.getFerry());
        assertEquals(NTCarSection.JamAvoidance.NONE, read.getJamAvoidance());
        assertEquals(NTCarSection.Zone30Restriction.ACTIVELY, read.getZone30Restriction());
        assertEquals(50, read.getOrdinaryMaxSpeed());
        assertEquals(70, read.getExpressMaxSpeed());
        assertEquals(8, read.getFuel());
    }
}
