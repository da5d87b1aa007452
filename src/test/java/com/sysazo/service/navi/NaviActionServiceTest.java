/*
 * Runs route search and guidance through a LibraHarness, delivers each action intent to
 * NaviActionService, and then waits for the harness's recorded callbacks. Every test starts the
 * harness in setUp and stops it in tearDown. guiding() sets a route answer before it searches, and
 * it returns only once guidance has started. send() first checks that the package resolves the
 * action to NaviActionService, then calls onStartCommand directly on a service built for the
 * intent.
 */
package com.sysazo.service.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.libra.core.LibraHarness;
import com.sysazo.libra.search.RouteSearchResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The navigation actions (STOP_NAVIGATION, REROUTE) sent to the app's action service reach the
 * navigation controller during guidance.
 */
@RunWith(RobolectricTestRunner.class)
// the device has Google Play services (its fused location over the GPS), as the start runners' device
@org.robolectric.annotation.Config(shadows = {standin.PlayServices.Availability.class, standin.PlayServices.FusedLocation.class})
public class NaviActionServiceTest {

    // JUnit creates a new instance for each test method, so each test gets its own harness.
    private final LibraHarness harness = new LibraHarness();

    @Before
    public void setUp() throws Exception {
        harness.start();
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    private RouteSearchResult guiding() throws Exception {
        // The answer is set before the search so that the search is answered with this route.
        harness.answer(200, LibraHarness.ROUTE_ANSWER);
        RouteSearchResult route = (RouteSearchResult) harness.search(LibraHarness.section());
        harness.startGuidance(route);
        // Guidance starts asynchronously, and waiting for its start callback means callers of
        // guiding() always act during active guidance.
        harness.await("onNavigationStarted");
        return route;
    }

    private void send(String action) {
        Intent intent = new Intent(action).setPackage(harness.app.getPackageName());
        ResolveInfo resolved = harness.app.getPackageManager().resolveService(intent, 0);
        // Resolution goes through the manifest, so an action the service does not declare fails
        // here rather than being silently ignored.
        assertEquals(NaviActionService.class.getName(), resolved.serviceInfo.name);
        Robolectric.buildIntentService(NaviActionService.class, intent).create().get().onStartCommand(intent, 0, 1);
    }

    @Test
    public void stopNavigationEndsGuidance() throws Exception {
        RouteSearchResult route = guiding();

        send("com.sysazo.action.STOP_NAVIGATION");

        // The end callback must carry the same route that guidance started with, plus the reason
        // code 1006.
        assertEquals("onNavigationEnded[" + route + ", 1006]", harness.await("onNavigationEnded"));
    }

    @Test
    public void rerouteSearchesAgainFromTheCurrentPosition() throws Exception {
        // Positioning must already be running before guidance, so that the fix fed below updates
        // the controller's last location.
        harness.allowLocation();
        harness.controller.startPositioning();
        harness.await("onStartedPositioning");
        guiding();
        harness.feedFix(35.6833, 139.7633);
        // positioned in the app's datum (Tokyo, DefaultLibraConfig), after the positioning's first (default) place
        final NTGeoLocation fix = com.sysazo.components.common.location.NTLocationUtil.changedLocationTokyo(new NTGeoLocation(35.6833, 139.7633));
        // The loop is capped at 200 idles, so a fix that never arrives ends it, and the request
        // check below then fails instead of the test hanging.
        for (int i = 0; i < 200 && harness.controller.getLastLocation().getLatitudeMillSec() != fix.getLatitudeMillSec(); i++) {
            LibraHarness.idle();
        }
        // The reroute search needs an answer of its own, because guiding() used up the first one.
        harness.answer(200, LibraHarness.ROUTE_ANSWER);

        send("com.sysazo.action.REROUTE");

        // The reroute must be reported as MANUAL_REROUTE, the kind this action triggers.
        assertTrue(harness.await("onRerouteStart"), harness.await("onRerouteStart").startsWith("onRerouteStart[MANUAL_REROUTE"));
        harness.await("onRerouteSearchSuccess");
        // The last recorded request is the reroute search, and its start must be the converted fix
        // in milliseconds of arc.
        String request = harness.requests.get(harness.requests.size() - 1);
        assertTrue(request, request.contains("start:" + fix.getLatitudeMillSec() + "_" + fix.getLongitudeMillSec()));
        assertTrue(request, request.contains("x-ntj-route-id=r1"));
    }
}
