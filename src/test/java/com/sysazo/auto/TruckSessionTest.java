package com.sysazo.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.car.app.Screen;
import androidx.car.app.navigation.model.NavigationTemplate;
import androidx.car.app.navigation.model.RoutePreviewNavigationTemplate;
import androidx.car.app.navigation.model.RoutingInfo;
import androidx.car.app.Session;
import androidx.car.app.SessionInfo;
import androidx.car.app.testing.SessionController;
import androidx.car.app.testing.TestCarContext;
import androidx.car.app.testing.TestScreenManager;
import androidx.lifecycle.Lifecycle;

import app.auth.AuthPrefs;
import app.auto.setup.MemberRegistrationScreen;
import appserver.AppServer;
import com.sysazo.auto.screen.navigation.NavigationScreen;
import com.sysazo.application.NaviApplication;
import com.sysazo.auto.screen.route.RouteResultScreen;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.service.auto.TruckCarAppService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The car app's session as Android Auto drives it (app-testing's host): the start checks, and the
 * NAVIGATE intent at a cold start and while running, the route result and guidance, the phone's hand-over.
 * The user has agreed to the terms and allowed location; the device has Play services (its location).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {standin.PlayServices.Availability.class, standin.PlayServices.FusedLocation.class})
public class TruckSessionTest {

    private static final String NAVIGATE = "androidx.car.app.action.NAVIGATE";

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    private TestCarContext car;
    private Session session;
    private SessionController controller;

    @Before
    public void setUp() throws Exception {
        server = AppServer.startIfFree();
        TruckAnalytics.ListingAdsAnalytics.INSTANCE.logAppEulaAgree(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            car.getLifecycleOwner().getRegistry().setCurrentState(Lifecycle.State.DESTROYED);
            controller.moveToState(Lifecycle.State.DESTROYED);
        }
        if (server != null) {
            server.close();
        }
    }

    /** A paid member, set as the account server's answer headers set it. */
    private void paidMember() {
        final Map<String, String> headers = new HashMap<>();
        headers.put("x-ntj-user-auth-token", "token");
        headers.put("x-ntj-user-token-expires", "4102444800");
        headers.put("x-ntj-user-token-jti", "jti");
        headers.put("x-ntj-user-course-type", "TRUCK_PRO_PLUS");
        new AuthPrefs(app).saveHeaders(headers);
    }

    private void start(Intent intent) throws Exception {
        final TruckCarAppService service = Robolectric.buildService(TruckCarAppService.class).create().get();
        session = service.onCreateSession(SessionInfo.DEFAULT_SESSION_INFO);
        car = TestCarContext.createCarContext(app);
        controller = new SessionController(session, car, intent);
        for (Lifecycle.State state : new Lifecycle.State[] {
                Lifecycle.State.CREATED, Lifecycle.State.STARTED, Lifecycle.State.RESUMED}) {
            car.getLifecycleOwner().getRegistry().setCurrentState(state);
            controller.moveToState(state);
        }
        settle();
        // the host hands its surface to the app's map (which then follows the vehicle)
        final androidx.car.app.SurfaceCallback map = car.getCarService(
                androidx.car.app.testing.TestAppManager.class).getSurfaceCallback();
        if (map != null) {
            map.onSurfaceAvailable(new androidx.car.app.SurfaceContainer(
                    new android.view.Surface(new android.graphics.SurfaceTexture(0)), 800, 480, 160));
            settle();
        }
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The session's car manager, which the start screen hands to the screens it opens. */
    private com.sysazo.auto.manager.AutoManager manager() throws Exception {
        final java.lang.reflect.Field manager = TruckSession.class.getDeclaredField("manager");
        manager.setAccessible(true);
        return (com.sysazo.auto.manager.AutoManager) manager.get(session);
    }

    /** A free member's try begins behind the member check, at the screen a passed check opens. */
    private void behindTheChecks(Screen screen) throws Exception {
        final TestScreenManager screens = car.getCarService(TestScreenManager.class);
        screens.popToRoot();
        screens.push(screen);
        settle();
    }

    private Screen top() {
        return car.getCarService(TestScreenManager.class).getTop();
    }

    @Test
    public void freeMemberIsRefusedAtTheStartChecksOnceTheMapIsSetUp() throws Exception {
        start(new Intent());

        assertEquals(MemberRegistrationScreen.class, top().getClass());
        assertNotNull("the car's map context was set up", car.getCarService(
                androidx.car.app.testing.TestAppManager.class).getSurfaceCallback());
    }

    @Test
    public void navigateIntentThatStartsTheCarAppOpensTheRouteResultOnceTheChecksPass() throws Exception {
        paidMember();
        start(new Intent(NAVIGATE, Uri.parse("geo:35.6586,139.7454")));

        assertEquals(RouteResultScreen.class, top().getClass());
    }

    @Test
    public void navigateIntentWithoutCoordinatesOrWordIsIgnored() throws Exception {
        paidMember();
        start(new Intent());
        assertEquals(NavigationScreen.class, top().getClass());

        session.onNewIntent(new Intent(NAVIGATE, Uri.parse("geo:abc,def")));
        settle();

        assertEquals(NavigationScreen.class, top().getClass());
    }

    /** The GPS is on and reports the vehicle at LAT,LON. */
    private void at(double lat, double lon) {
        final android.location.LocationManager gps = (android.location.LocationManager)
                app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        com.sysazo.local.navitimetruck.HostDevice.reportFix(app, lat + "," + lon);
    }

    /** The vehicle drives in a straight line to LAT,LON, the GPS reporting a fix each of the steps. */
    private void driveTo(double fromLat, double fromLon, double lat, double lon, int steps) throws InterruptedException {
        for (int i = 1; i <= steps; i++) {
            at(fromLat + (lat - fromLat) * i / steps, fromLon + (lon - fromLon) * i / steps);
            settle();
        }
    }

    private void navigateTheFirstRoute() throws InterruptedException {
        navigateTheRoute(0);
    }

    /** The route result screen on top lists the server's routes; the route of that row chosen, its navigate action is pressed. */
    private void navigateTheRoute(int row) throws InterruptedException {
        RoutePreviewNavigationTemplate routes = null;
        for (int i = 0; i < 5 && (routes == null || routes.getItemList() == null); i++) {
            settle();
            routes = (RoutePreviewNavigationTemplate) top().onGetTemplate();
        }
        assertFalse("routes listed", routes.getItemList().getItems().isEmpty());
        if (row > 0) {
            routes.getItemList().getOnSelectedDelegate().sendSelected(row, new androidx.car.app.OnDoneCallback() {
            });
            settle();
        }
        routes.getNavigateAction().getOnClickDelegate().sendClick(new androidx.car.app.OnDoneCallback() {
        });
        settle();
    }

    /**
     * From the navigation screen behind the checks, at 35.681,139.767, a NAVIGATE intent to the goal 3.16 km
     * away (geo:35.6586,139.7454) and the route of that row of its result navigated.
     */
    private void navigateToTheGoal(int row) throws Exception {
        start(new Intent());
        at(35.681, 139.767);
        settle();
        behindTheChecks(NavigationScreen.Companion.create(car, manager()));
        session.onNewIntent(new Intent(NAVIGATE, Uri.parse("geo:35.6586,139.7454")));
        navigateTheRoute(row);
    }

    /** The free-road route chosen in the route result stays chosen when the host asks for the template again. */
    @Test
    public void theRouteChosenStaysSelectedWhenTheRouteResultIsBuiltAgain() throws Exception {
        start(new Intent());
        at(35.681, 139.767);
        settle();
        behindTheChecks(NavigationScreen.Companion.create(car, manager()));
        session.onNewIntent(new Intent(NAVIGATE, Uri.parse("geo:35.6586,139.7454")));
        RoutePreviewNavigationTemplate routes = null;
        for (int i = 0; i < 5 && (routes == null || routes.getItemList() == null); i++) {
            settle();
            routes = (RoutePreviewNavigationTemplate) top().onGetTemplate();
        }
        routes.getItemList().getOnSelectedDelegate().sendSelected(1, new androidx.car.app.OnDoneCallback() {
        });
        settle();

        assertEquals(1, ((RoutePreviewNavigationTemplate) top().onGetTemplate()).getItemList().getSelectedIndex());
    }

    @Test
    public void navigatingTheRouteResultShowsTheManeuverAndItsDistanceAsTheVehicleDrives() throws Exception {
        navigateToTheGoal(0);
        assertEquals(NavigationScreen.class, top().getClass());
        assertTrue(((NaviApplication) app).getNaviController().isDuringNavigation());

        driveTo(35.681, 139.767, 35.6721, 139.7583, 4);
        final NavigationTemplate guided = (NavigationTemplate) top().onGetTemplate();
        final RoutingInfo routing = (RoutingInfo) guided.getNavigationInfo();
        assertNotNull("the next maneuver", routing.getCurrentStep().getManeuver());
        // the default route runs straight to the goal, 3.16 km; 1.26 km of it driven
        assertEquals(1.9, routing.getCurrentDistance().getDisplayDistance(), 0.05);
        assertEquals(1.9, guided.getDestinationTravelEstimate().getRemainingDistance().getDisplayDistance(), 0.05);
    }

    @Test
    public void leavingTheRouteTheCarGuidesAlongTheNewRoute() throws Exception {
        navigateToTheGoal(0);

        // off the route (the route runs straight to the goal); on along a road straight from there to the goal:
        // the server's new route runs along it, 2.82 km, its half left
        driveTo(35.681, 139.767, 35.6795, 139.7630, 1);
        driveTo(35.6795, 139.7630, 35.6743, 139.7586, 2);
        RoutingInfo routing = null;
        for (int i = 0; i < 5 && routing == null; i++) {
            at(35.66905, 139.7542);
            settle();
            routing = (RoutingInfo) ((NavigationTemplate) top().onGetTemplate()).getNavigationInfo();
        }
        assertEquals(1.41, routing.getCurrentDistance().getDisplayDistance(), 0.05);
    }

    /**
     * The route points the user set on the phone (start here, a via at LAT,LON in ms of arc, the goal 3.16 km
     * straight on), the car's route result for them, its first route navigated.
     */
    private void navigateViaTo(int viaLat, int viaLon) throws Exception {
        start(new Intent());
        at(35.681, 139.767);
        settle();
        final com.sysazo.contents.data.internal.route.RoutePointParameter points =
                ((NaviApplication) app).appDataManager.getRoutePoint();
        points.setRoutePoint(app, com.sysazo.consts.route.RoutePointType.START,
                com.sysazo.contents.data.internal.route.point.RoutePointCreator.create("Start", 128451600, 503161200));
        final java.util.ArrayList<com.sysazo.contents.data.internal.route.point.MasterViaPoint> vias = new java.util.ArrayList<>();
        for (Object[] point : new Object[][] {{"Via", viaLat, viaLon}, {"Goal", 128370960, 503083440}}) {
            vias.add(new com.sysazo.contents.data.internal.route.point.MasterViaPoint(
                    com.sysazo.contents.data.internal.route.point.RoutePointCreator.create(
                            (String) point[0], (Integer) point[1], (Integer) point[2])));
        }
        points.setRoutePoint(app, com.sysazo.consts.route.RoutePointType.VIA_1, vias);
        behindTheChecks(RouteResultScreen.Companion.createScreen(car, manager(), null));
        navigateTheFirstRoute();
    }

    /** The route's via is removed from the car's settings (the navigation screen's setting action) and OK'd. */
    @Test
    public void removingTheViaFromTheSettingsGuidesStraightToTheGoal() throws Exception {
        navigateViaTo(128411280, 503172000);

        final androidx.car.app.OnDoneCallback done = new androidx.car.app.OnDoneCallback() {
        };
        for (androidx.car.app.model.Action action : ((NavigationTemplate) top().onGetTemplate()).getActionStrip().getActions()) {
            if (action.getIcon() != null && action.getIcon().getIcon().getResId() == com.sysazo.local.navitimetruck.R.drawable.auto_map_setting) {
                action.getOnClickDelegate().sendClick(done);
            }
        }
        settle();
        for (androidx.car.app.model.SectionedItemList section : ((androidx.car.app.model.ListTemplate) top().onGetTemplate()).getSectionedLists()) {
            for (androidx.car.app.model.Item item : section.getItemList().getItems()) {
                if (((androidx.car.app.model.Row) item).getTitle().toString().equals(app.getString(com.sysazo.local.navitimetruck.R.string.auto_setting_gk_skip))) {
                    ((androidx.car.app.model.Row) item).getOnClickDelegate().sendClick(done);
                }
            }
        }
        settle();
        ((androidx.car.app.model.MessageTemplate) top().onGetTemplate()).getActions().get(1).getOnClickDelegate().sendClick(done);
        settle();

        RoutingInfo routing = null;
        for (int i = 0; i < 5 && routing == null; i++) {
            // a quarter of the straight way to the goal driven
            at(35.6754, 139.7616);
            settle();
            routing = (RoutingInfo) ((NavigationTemplate) top().onGetTemplate()).getNavigationInfo();
        }
        assertEquals(2.37, routing.getCurrentDistance().getDisplayDistance(), 0.05);
    }

    @Test
    public void arrivingAtAViaPausesNavigationOnTheRoutePauseScreen() throws Exception {
        navigateViaTo(128411280, 503122320);
        driveTo(35.681, 139.767, 35.6698, 139.7562, 5);

        assertEquals(auto.routepause.RoutePauseScreen.class, top().getClass());
        assertTrue(((NaviApplication) app).getNaviController().isPauseNavigation());
        // the next destination after the via
        final RoutePreviewNavigationTemplate pause = (RoutePreviewNavigationTemplate) top().onGetTemplate();
        assertTrue(((androidx.car.app.model.Row) pause.getItemList().getItems().get(0)).getTitle().toString().endsWith("Goal"));
    }

    @Test
    public void routeLeftGuidedWhenTheCarWasUnpluggedThatCannotBeSearchedAgainIsOfferedAgain() throws Exception {
        navigateToTheGoal(0);
        // unplugged while guiding; plugged in again (the checks passing) with the server out of reach
        car.getLifecycleOwner().getRegistry().setCurrentState(Lifecycle.State.DESTROYED);
        controller.moveToState(Lifecycle.State.DESTROYED);
        server.close();
        paidMember();
        start(new Intent());
        settle();
        assertEquals(app.auto.dialog.RerouteFailedScreen.class, top().getClass());

        // the server back, OK searches the route again and guidance goes on
        server = AppServer.startIfFree();
        final androidx.car.app.model.MessageTemplate failed = (androidx.car.app.model.MessageTemplate) top().onGetTemplate();
        failed.getActions().get(1).getOnClickDelegate().sendClick(new androidx.car.app.OnDoneCallback() {
        });
        settle();
        assertEquals(NavigationScreen.class, top().getClass());
        assertTrue(((NaviApplication) app).getNaviController().isDuringNavigation());
    }

    /** A call that starts after the car was unplugged and plugged in again mutes the guidance of the new session. */
    @Test
    public void aCallAfterTheCarWasPluggedInAgainMutesTheGuidance() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        start(new Intent());
        car.getLifecycleOwner().getRegistry().setCurrentState(Lifecycle.State.DESTROYED);
        controller.moveToState(Lifecycle.State.DESTROYED);
        start(new Intent());

        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class))
                .setCallState(android.telephony.TelephonyManager.CALL_STATE_OFFHOOK);
        settle();

        assertTrue(((NaviApplication) app).getNaviController().isGuidanceMute());
    }

    @Test
    public void phoneAppFinishingStartsTheCarAppThatWaitedForIt() throws Exception {
        // the phone's map screen holds the navigation objects: the car waits for its finish
        ((NaviApplication) app).createAppObject(1L, false);
        start(new Intent());
        assertEquals(app.auto.startup.AutoStartScreen.class, top().getClass());

        TruckAppReceiver.Companion.send(app, "ACTION_SMARTPHONE_APP_FINISHED");
        settle();

        assertEquals(MemberRegistrationScreen.class, top().getClass());
    }

    @Test
    public void freeWordSearchWithoutAWordListsTheSearchHistory() throws Exception {
        com.sysazo.local.navitimetruck.HostDevice.boot(app, line -> { });
        com.sysazo.contents.db.local.accessor.SpotSearchInputHistoryDBAccessor.saveWord(app, "トラック");
        start(new Intent());

        behindTheChecks(com.sysazo.auto.screen.freeword.SearchFreeWordScreen.Companion.createScreen(car, manager()));

        final androidx.car.app.model.SearchTemplate search = (androidx.car.app.model.SearchTemplate) top().onGetTemplate();
        assertEquals("トラック", ((androidx.car.app.model.Row) search.getItemList().getItems().get(0)).getTitle().toString());
    }

    /**
     * Real-time reroute: a paid member who has set it to ask navigates the free-road route; once the
     * engine's route check cycle has passed, the different route found is offered (RealTimeRerouteScreen with
     * the differences) and its select takes it: the car guides along it.
     */
    @Test
    public void theRouteCheckOffersTheDifferentRouteFoundAndItsSelectTakesIt() throws Exception {
        navigateToTheGoal(1);
        paidMember();
        ((NaviApplication) app).getNaviSettingsController().setRealtimeRerouteMode(com.sysazo.navi.NaviDataType.RealTimeRerouteMode.MANUAL);

        at(35.67893, 139.76578);
        settle();
        at(35.67755, 139.76497);
        settle();
        // positioned there (each second) until the check's cycle has passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        settle();
        assertEquals(com.sysazo.auto.screen.realtime.RealTimeRerouteScreen.class, top().getClass());
        final String offered = manager().getRouteManager().getNewRouteInformation().getLibraGuidanceRoute()
                .getSelectedRoute().getRoute().getRouteId();

        ((RoutePreviewNavigationTemplate) top().onGetTemplate()).getNavigateAction().getOnClickDelegate()
                .sendClick(new androidx.car.app.OnDoneCallback() {
                });
        settle();
        assertEquals(NavigationScreen.class, top().getClass());
        assertEquals(offered, ((NaviApplication) app).getNaviController().getCurrentGuidanceRoute()
                .getSelectedRoute().getRoute().getRouteId());
    }
}
