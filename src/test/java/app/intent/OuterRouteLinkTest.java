package app.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.application.TruckBaseApplication;
import com.sysazo.consts.vehicle.CarRouteSearchValuesSample;
import com.sysazo.contents.data.gson.road.RoadLinkedAdCondition;
import com.sysazo.contents.data.gson.road.RoadLinkedAdInfo;
import com.sysazo.contents.data.gson.road.RoadLinkedAdLink;
import com.sysazo.contents.data.gson.road.RoadLinkedAdPeriod;
import com.sysazo.contents.data.gson.road.RoadLinkedAdRoad;
import com.sysazo.contents.data.internal.userdata.MyTruck;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.libra.core.LibraSettingRegistry;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.route.result.RouteResultListAdapter;
import com.sysazo.local.navitimetruck.ui.fragment.route.sidesearch.util.RouteSideSearchUtil;
import com.sysazo.local.navitimetruck.ui.fragment.route.standard.dialog.LargeCarAttentionDialogFragment;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity;
import com.sysazo.map.helper.MapRouteHelper;
import com.sysazo.map.helper.contents.RouteDetailDataHelper;
import com.sysazo.map.helper.type.RoutePointDetailData;
import com.sysazo.map.route.search.AbstractRouteInfo;
import com.sysazo.map.route.search.RouteInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/**
 * From an outer app's route link: the map screen takes the link the app was started with,
 * searches the truck route through the server stand-in and lists one route a priority, the via point kept;
 * the route checker shows a route's alerts; navigation then guides along it.
 */
@RunWith(RobolectricTestRunner.class)
public class OuterRouteLinkTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
    }

    @After
    public void tearDown() {
        com.sysazo.local.navitimetruck.HostDevice.end();
        server.close();
        LibraSettingRegistry.reset();
    }

    private MapActivity searchFromTheLink() throws Exception {
        return searchFromTheLink("via1_lat=128466000&via1_lon=503154000");
    }

    /** Opens the map screen with the outer app's route link, its via that one, and waits for the result list. */
    private MapActivity searchFromTheLink(String via) throws Exception {
        return searchRoute("s_lat=128448000&s_lon=503136000&" + via + "&via1_name=Via&g_lat=128484000&g_lon=503172000&g_name=Goal");
    }

    /** Opens the map screen with the outer app's route link of these points and waits for the result list. */
    private MapActivity searchRoute(String points) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        ((TruckBaseApplication) RuntimeEnvironment.getApplication()).setSavedIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("launchappouter://route?" + points)));
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        for (int i = 0; i < 200 && (list(activity) == null || list(activity).getAdapter() == null
                || list(activity).getAdapter().getItemCount() < 4); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        return activity;
    }

    private static RecyclerView list(MapActivity activity) {
        return activity.findViewById(R.id.route_list_view);
    }

    @Test
    public void routeLinkWithAViaListsARoutePerPriority() throws Exception {
        MapActivity activity = searchFromTheLink();

        AbstractRouteInfo route = MapRouteHelper.find(activity).getCurrentRouteInfo();
        assertEquals("Via", route.getViaSpotList().get(0).getSpotName());
        assertEquals("Goal", route.getArrivalSpot().getSpotName());
        assertEquals(4, list(activity).getAdapter().getItemCount());
    }

    /** Road-linked ads for one result and none for the next: the list drops the ads and holds the routes alone. */
    @Test
    public void aResultWithoutAdsDropsTheAdsOfTheOneBefore() throws Exception {
        RouteResultListAdapter adapter = (RouteResultListAdapter) list(searchFromTheLink()).getAdapter();

        adapter.setAdInfoList(List.of(new RoadLinkedAdInfo(new RoadLinkedAdCondition(
                new RoadLinkedAdPeriod("2026-01-01T00:00:00+09:00", "2099-12-31T23:59:59+09:00"),
                List.of(new RoadLinkedAdRoad("ad1", "首都高速道路")), "provider"),
                new RoadLinkedAdLink("https://ad.example/", "Ad"))));
        adapter.setAdInfoList(List.of());
        assertEquals(4, adapter.getItemCount());
    }

    /** A via given in degrees, not a whole number, is left out; the route is searched to the goal without it. */
    @Test
    public void routeLinkWithAViaInDegreesSearchesWithoutIt() throws Exception {
        MapActivity activity = searchFromTheLink("via1_lat=35.6845&via1_lon=139.765");

        AbstractRouteInfo route = MapRouteHelper.find(activity).getCurrentRouteInfo();
        assertTrue(route.getViaSpotList().isEmpty());
        assertEquals("Goal", route.getArrivalSpot().getSpotName());
    }

    /** The route page: each point's time counts from the start (the guidance's point 0), the via's before the goal's. */
    @Test
    public void theRoutePageTimesEachPointFromTheStart() throws Exception {
        MapActivity activity = searchFromTheLink();

        List<RoutePointDetailData> points = new RouteDetailDataHelper(activity,
                (RouteInfo) MapRouteHelper.find(activity).getCurrentRouteInfo()).createRouteResultDataList().get(0).routePointDetailDataList;
        assertEquals("Via", points.get(1).intersectionName);
        assertTrue(points.get(1).timeFromFirstGp > 0);
        assertTrue(points.get(2).timeFromFirstGp > points.get(1).timeFromFirstGp);
    }

    /** The spot found along the first leg (past a truck stop) opens in spot detail with its address and phone. */
    @Test
    public void aSpotAlongTheRouteOpensWithItsAddressAndPhone() throws Exception {
        MapActivity activity = searchFromTheLink("via1_lat=128298600&via1_lon=503110080");
        RouteSideSearchUtil.Companion.setShouldShowRouteSideSearchIntroductionDialog(activity, false);
        tap(activity, R.id.distance);
        tap(activity, R.id.route_result_route_info_route_side_search_button);
        tap(activity, R.id.route_side_search_button);

        assertEquals("サンライズマート 芝浦埠頭店", text(activity, R.id.spot_detail_header_spot_name));
        assertEquals("東京都港区芝浦三丁目", text(activity, R.id.spot_detail_header_address));
        assertEquals("0354001302", text(activity, R.id.spot_detail_header_tel));
    }

    /** Past a 3.8 m height limit the truck reaches, the route page's Checker tab opens the route checker with it. */
    @Test
    public void aRouteOverAHeightLimitOpensTheRouteCheckerWithItsAlert() throws Exception {
        MapActivity activity = searchRoute("s_lat=128412000&s_lon=503064000&g_lat=128448000&g_lon=503136000&g_name=Goal");
        openChecker(activity);

        assertEquals(activity.getString(R.string.route_checker_height_warning_description),
                text(activity, R.id.route_checker_alert_info_desctiption));
    }

    /** A route that passes an observatory in an hour of 50 mm rain opens the disaster checker with the rain's alert. */
    @Test
    public void aRouteThroughHeavyRainOpensTheDisasterCheckerWithItsAlert() throws Exception {
        MapActivity activity = searchRoute("s_lat=124956000&s_lon=495828000&g_lat=128628000&g_lon=502956000&g_name=Ikebukuro");
        openChecker(activity);

        assertEquals("激しい雨", text(activity, R.id.disaster_prevention_checker_alert_info_weather_alert));
    }

    /** From the route page: the map tab's passable-route entry offers the terms, the short term from its start date. */
    @Test
    public void theRoutePagesPassableRouteEntryOffersTheShortTermFromItsStart() throws Exception {
        MapActivity activity = searchFromTheLink();
        tap(activity, R.id.distance);
        ((ViewGroup) activity.findViewById(R.id.map_mode_tab_button)).getChildAt(0).performClick();

        TextView detail = null;
        for (int i = 0; i < 200 && (detail == null || !detail.isShown()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
            DialogFragment terms = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PassableRouteSelectDialogFragment");
            detail = terms == null || terms.getDialog() == null ? null : terms.getDialog().findViewById(R.id.passable_route_term_detail);
        }
        assertEquals(activity.getString(R.string.passable_route_short_term_detail, "2026/12/01"), detail.getText().toString());
    }

    /** The route page of the first route, then the map's Checker tab under it. */
    private static void openChecker(MapActivity activity) throws Exception {
        tap(activity, R.id.distance);
        View tabs = activity.findViewById(R.id.map_mode_tab_button);
        ArrayList<View> checker = new ArrayList<>();
        tabs.findViewsWithText(checker, "Checker", View.FIND_VIEWS_WITH_TEXT);
        checker.get(0).performClick();
    }

    /** Clicks the view of that id (or the clickable view holding it) once it shows. */
    private static void tap(MapActivity activity, int id) throws Exception {
        View view = activity.findViewById(id);
        for (int i = 0; i < 200 && (view == null || !view.isShown()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
            view = activity.findViewById(id);
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The text of the view of that id once it shows one. */
    private static String text(MapActivity activity, int id) throws Exception {
        for (int i = 0; i < 200 && (activity.findViewById(id) == null
                || ((TextView) activity.findViewById(id)).getText().length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Navigation behind the member check: the start the check leads to guides along the searched route. */
    @Test
    public void startedNavigationGuidesAlongTheSearchedRoute() throws Exception {
        MapActivity activity = searchFromTheLink();
        MapRouteHelper helper = MapRouteHelper.find(activity);

        assertFalse(helper.isDuringNavigation());
        helper.startNavigation();
        for (int i = 0; i < 100 && !helper.isDuringNavigation(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }

        assertTrue(helper.isDuringNavigation());
        assertEquals("Goal", helper.getCurrentRouteInfo().getArrivalSpot().getSpotName());
    }

    /** Navigation for a paid member: the start from the route's point list first warns of large-vehicle traffic rules. */
    @Test
    public void aMembersStartFromThePointListWarnsOfLargeVehicleRulesFirst() throws Exception {
        java.util.Map<String, String> member = new java.util.HashMap<>();
        member.put("x-ntj-user-auth-token", "token");
        member.put("x-ntj-user-token-expires", "4102444800");
        member.put("x-ntj-user-token-jti", "jti");
        member.put("x-ntj-user-course-type", "TRUCK_PRO_PLUS");
        new app.auth.AuthPrefs(RuntimeEnvironment.getApplication()).saveHeaders(member);
        // a paid member searches with his truck
        MyTruck truck = CarRouteSearchValuesSample.Companion.createMyTruck(RuntimeEnvironment.getApplication());
        truck.userCarId = 1;
        UserDataDBAccessor.getInstance(RuntimeEnvironment.getApplication()).saveTruck(truck);
        MapActivity activity = searchFromTheLink();
        tap(activity, R.id.distance);
        tap(activity, R.id.route_result_route_point_list_button);
        tap(activity, R.id.route_point_list_start_navigation_button);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof LargeCarAttentionDialogFragment));
        assertFalse(MapRouteHelper.find(activity).isDuringNavigation());
    }
}
