package com.sysazo.map.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.sysazo.application.NaviApplication;
import com.sysazo.application.TruckBaseApplication;
import com.sysazo.libra.core.LibraSettingRegistry;
import com.sysazo.local.navitimetruck.HostDevice;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity;
import com.sysazo.local.navitimetruck.ui.fragment.route.pause.view.DestinationArrivedPausingFragment;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.MapRouteHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

/**
 * Navigation jobs (20-25) on a route searched from an outer app's link (start 35.68,139.76, a via at
 * 35.685,139.765, the goal at 35.69,139.77), started as the member check's pass starts it, then driven
 * along fixes the GPS reports.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = HostDevice.ServiceBinding.class)
public class NavigationJobsTest {

    private static final File SERVER_LOG = new File("target/screens/server.log");

    private AppServer server;
    private org.robolectric.android.controller.ActivityController<MapActivity> controller;
    private MapActivity activity;
    private MapRouteHelper helper;
    private long logStart;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        // a fresh process: no tutorial balloon left from an earlier test's (closed) screen
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.sysazo.map.mapparts.layout.navi.parts.NaviPartsNextNextGuidanceDistanceSettingBalloon.class, "balloon", null);
        logStart = SERVER_LOG.length();
        final TruckBaseApplication app = (TruckBaseApplication) RuntimeEnvironment.getApplication();
        HostDevice.boot(app, line -> { });
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        app.setSavedIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("launchappouter://route?s_lat=128448000"
                + "&s_lon=503136000&via1_lat=128466000&via1_lon=503154000&via1_name=Via&g_lat=128484000"
                + "&g_lon=503172000&g_name=Goal")));
        controller = Robolectric.buildActivity(MapActivity.class).setup();
        activity = controller.get();
        helper = MapRouteHelper.find(activity);
        drive("35.68,139.76");
        await(() -> helper.getCurrentRouteInfo() != null);
        helper.startNavigation();
        await(() -> helper.isDuringNavigation());
    }

    @After
    public void tearDown() {
        HostDevice.end();
        server.close();
        LibraSettingRegistry.reset();
    }

    private void drive(String fix) {
        HostDevice.reportFix(RuntimeEnvironment.getApplication(), fix);
        HostDevice.settle(RuntimeEnvironment.getApplication(), 1500, line -> { });
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** What the server was asked since the test began. */
    private String asked() throws Exception {
        final byte[] log = Files.readAllBytes(SERVER_LOG.toPath());
        return new String(log, (int) logStart, (int) (log.length - logStart), StandardCharsets.UTF_8);
    }

    /** On the route the guidance shows the next guide point (the via) and the distance to it. */
    @Test
    public void onTheRouteTheGuidanceShowsTheDistanceToTheVia() throws Exception {
        drive("35.683,139.763");
        // the guide parts show once the guidance's next point has reached the map screen
        await(() -> activity.findViewById(R.id.arrival_list_point_name) != null);
        final TextView next = activity.findViewById(R.id.arrival_list_point_name);
        final TextView distance = activity.findViewById(R.id.navi_distance_to_next_point);
        assertEquals("Via", next.getText().toString());
        assertEquals("290m", distance.getText().toString());
    }

    /** The guidance speaks the next guide point: its phrase is synthesized by the server. */
    @Test
    public void theGuidanceSpeaksTheNextGuidePoint() throws Exception {
        drive("35.681,139.761");
        assertTrue(asked(), asked().contains("tts/synthesize {text=[およそ"));
        assertTrue(asked(), asked().contains("先、経由地です。]"));
    }

    /** Phrases asked for one after another are spoken in the order asked. */
    @Test
    public void phrasesAskedInARowAreSpokenInThatOrder() throws Exception {
        final NaviApplication app = (NaviApplication) RuntimeEnvironment.getApplication();
        final String[] phrases = {"一番", "二番", "三番", "四番", "五番", "六番"};
        for (String phrase : phrases) {
            app.getNaviController().playAnyGuidanceVoice(phrase, 5, null);
        }
        for (int i = 0; i < 200 && !asked().contains("六番"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        final String asked = asked();
        for (int i = 1; i < phrases.length; i++) {
            assertTrue(asked, asked.indexOf(phrases[i - 1]) < asked.indexOf(phrases[i]));
        }
    }

    /** Reaching the via pauses the guidance there and shows the arrival pause with the next point. */
    @Test
    public void reachingTheViaPausesAtIt() throws Exception {
        drive("35.683,139.763");
        drive("35.685,139.765");
        await(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DestinationArrivedPausingFragment));
        assertTrue(helper.isDuringNavigation());
    }

    /**
     * A fix away from the route reroutes: the server is asked for a route from there to the via and goal,
     * and the guidance goes on on the new route.
     */
    @Test
    public void leavingTheRouteReroutesFromThere() throws Exception {
        drive("35.681,139.761");
        drive("35.6812,139.764");
        drive("35.6822,139.7643");
        // from one of the fixes off the route (35.6812,139.764 or later), on to the via and the goal
        assertTrue(asked(), java.util.regex.Pattern.compile("search_type=\\[reroute].*start:12845[2-9]\\d{3}_50315\\d{4}"
                + "\\.via1:128466000_503154000\\.goal:128484000_503172000").matcher(asked()).find());
        // half way along the new route to the via (far off the first one): on route, the via 220 m ahead
        drive("35.6831,139.7645");
        await(() -> "220m".equals(((TextView) activity.findViewById(R.id.navi_distance_to_next_point)).getText().toString()));
    }

    /**
     * Skip-passed-via: driving by the via without stopping there (within the pass check's 300 m of it, then 200 m
     * further away) asks whether to skip it; left unanswered, the app skips it when the question's time is up and
     * searches the route on without the via.
     */
    @Test
    public void passingTheViaNearbyAsksToSkipItAndSkipsItUnanswered() throws Exception {
        for (String fix : new String[]{"35.682,139.76", "35.684,139.761", "35.6855,139.762", "35.6875,139.761", "35.6895,139.76"}) {
            drive(fix);
        }
        assertTrue(asked(), asked().contains("tts/synthesize {text=[Nearby via spot tts"));
        HostDevice.settle(RuntimeEnvironment.getApplication(), 16000, line -> { });
        assertTrue(asked(), java.util.regex.Pattern.compile("search_type=\\[reroute].*start:\\d+_\\d+\\.goal:128484000_503172000")
                .matcher(asked()).find());
    }

    /** The pause control of the navigation notification shown pauses the guidance. */
    @Test
    public void theNotificationsPauseControlPauses() throws Exception {
        drive("35.681,139.761");
        final TruckBaseApplication app = (TruckBaseApplication) RuntimeEnvironment.getApplication();
        assertTrue(HostDevice.tapNotificationAction(app, app.getString(R.string.navi_notification_pause_button_title)));
        await(() -> ((NaviApplication) app).getNaviController().isPauseNavigation());
    }

    /**
     * The app closed during guidance and opened again keeps the route to restore; its offer (opened as
     * the member check opens it) searches that route again and the guidance goes on on it.
     */
    @Test
    public void aRestartDuringGuidanceOffersToRestoreTheRoute() throws Exception {
        drive("35.681,139.761");
        controller.pause().stop().destroy();
        activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        HostDevice.settle(RuntimeEnvironment.getApplication(), 1500, line -> { });
        logStart = SERVER_LOG.length();
        MapFragmentHelper.find(activity).showRestoreRouteDialog();
        HostDevice.settle(RuntimeEnvironment.getApplication(), 500, line -> { });
        final androidx.fragment.app.DialogFragment offer = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("RESTORE_ROUTE_CONFIRM");
        ((androidx.appcompat.app.AlertDialog) offer.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        HostDevice.settle(RuntimeEnvironment.getApplication(), 1500, line -> { });
        assertTrue(asked(), java.util.regex.Pattern.compile("search_type=\\[reroute].*start:\\d+_\\d+\\.via1:128466000_503154000"
                + "\\.goal:128484000_503172000").matcher(asked()).find());
        await(() -> MapRouteHelper.find(activity).isDuringNavigation());
    }

    /**
     * Real-time reroute: a paid member who has set it to ask navigates the free-road route (the guidance
     * ended and started again on it); once the engine's route check cycle has passed, the route on from the
     * position is searched again and the different route found is offered on the map.
     */
    @Test
    public void theRouteCheckOffersTheDifferentRouteFound() throws Exception {
        final TruckBaseApplication app = (TruckBaseApplication) RuntimeEnvironment.getApplication();
        final java.util.Map<String, String> member = new java.util.HashMap<>();
        member.put("x-ntj-user-auth-token", "token");
        member.put("x-ntj-user-token-expires", "4102444800");
        member.put("x-ntj-user-course-type", "TRUCK_PRO_PLUS");
        new app.auth.AuthPrefs(app).saveHeaders(member);
        ((NaviApplication) app).getNaviSettingsController().setRealtimeRerouteMode(com.sysazo.navi.NaviDataType.RealTimeRerouteMode.MANUAL);
        drive("35.6801,139.7601");
        assertTrue(HostDevice.tapNotificationAction(app, app.getString(R.string.navi_notification_end_button_title)));
        HostDevice.settle(app, 2000, line -> { });
        final com.sysazo.libra.search.RouteSearchResult routes = helper.getCurrentRouteInfo().getLibraGuidanceRoute();
        routes.selectRoute(routes.getRouteSearchIdentifiers().get(2));
        helper.startNavigation();
        await(() -> helper.isDuringNavigation());

        drive("35.68093,139.76057");
        drive("35.682945,139.761805");
        // positioned there (each second) until the check's cycle has passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        HostDevice.settle(app, 1500, line -> { });
        assertTrue(asked(), asked().contains("search_type=[routecheck]"));
        // the map parts show it as they are updated with the next position
        drive("35.68297,139.76182");
        await(() -> activity.findViewById(R.id.navi_parts_real_time_reroute).getVisibility() == android.view.View.VISIBLE);
    }
}
