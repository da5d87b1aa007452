/*
 * Runs the traffic flows of the map screen under Robolectric: road jams by area, the my-area map,
 * the full traffic map, road patrols, break spots, accident spots and live cameras. Each test
 * opens a JobScreen, with true for a paid member and false for a free one, starts a page through
 * the activity's traffic or general action handler, and waits on the screen's text or a view model
 * state. The map tests feed positions or taps and loop until a wall-clock deadline, failing with a
 * message when the expected state has not arrived. One test measures and lays out a
 * HorizontalOrderLayout directly, without a screen.
 */
package com.sysazo.local.navitimetruck.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.action2.IntentActionResolver;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.data.gson.traffic.fullmap.current.TrafficMapCurrent;
import com.sysazo.contents.data.internal.traffic.RoadType;
import com.sysazo.contents.url.builder.LiveCameraAreaListUrlBuilder.LiveCameraAreaSearchType;
import com.sysazo.local.navitimetruck.HostDevice;
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view.BreakSpotMapFragment;
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel.BreakSpotViewModel;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.info.TrafficRoadHighwayInfoFragment;
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.map.TrafficMyAreaMapFragment;
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapFragment;
import com.sysazo.local.navitimetruck.ui.fragment.webview.WebViewDialogFragment;
import com.sysazo.local.navitimetruck.ui.widget.HorizontalOrderLayout;
import com.sysazo.local.navitimetruck.ui.widget.TrafficMapTileView;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.type.TrafficSpotData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

import kotlin.Lazy;

/** The traffic jobs from the map screen, the server stand-in answering (README). */
@RunWith(RobolectricTestRunner.class)
public class TrafficJobsTest {

    /**
     * clear() zeroes the time fields, so the result is local midnight of the day; Calendar months
     * start at 0, so month 12 becomes 11.
     */
    private static long day(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, dayOfMonth);
        return calendar.getTimeInMillis();
    }

    @Test
    public void trafficRoadCountsTheJamsOfTheChosenArea() throws Exception {
        try (JobScreen screen = new JobScreen(true)) {
            // the highway tab keeps the areas of its own codes (01 首都高速, 03 阪神高速, 10 全国 with the regions)
            screen.map.getTrafficActionHandler().showTrafficRoad();
            // The text returned once the condition holds is kept, so the asserts that follow read
            // the same snapshot.
            String areas = screen.texts(t -> t.contains("阪神高速") && t.contains("近畿") && t.contains("Count 1"));
            assertTrue(areas, areas.contains("首都高速") && areas.contains("関東"));
            // my area (the position, 丸の内) counts its jams by kind: 霞が関 → 浜崎橋 jammed, 江戸橋 → 宝町 busy
            assertTrue(areas, areas.contains("My area current name\nCount 1\nCount 1\n"));
            // Area "01" alone must not list roads from the wider region "kanto".
            screen.map.getTrafficActionHandler().showTrafficRoadCount(RoadType.HIGHWAY, "01", "首都高速");
            String shutoko = screen.texts(t -> t.contains("首都高速都心環状線"));
            assertFalse(shutoko, shutoko.contains("東名高速道路"));
            screen.back();
            screen.map.getTrafficActionHandler().showTrafficRoadCount(RoadType.HIGHWAY, "kanto", "関東");
            String kanto = screen.texts(t -> t.contains("首都高速都心環状線"));
            assertTrue(kanto, kanto.contains("東名高速道路"));
            assertFalse(kanto, kanto.contains("阪神高速環状線"));
            // 東名's jam, 横浜町田 → 海老名JCT 下り, is on the down page (the second), opened as the up page has none
            screen.map.getTrafficActionHandler().showTrafficRoadInfo(RoadType.HIGHWAY, "kanto", "関東", "東名高速道路");
            screen.texts(t -> t.contains("横浜町田"));
            View info = screen.fragment(TrafficRoadHighwayInfoFragment.class).requireView();
            assertEquals(1, ((ViewPager) info.findViewById(com.sysazo.local.navitimetruck.R.id.pager)).getCurrentItem());
            // Two backs return past the info page and the kanto count page to the road top before
            // the next count is opened.
            screen.back();
            screen.back();
            screen.map.getTrafficActionHandler().showTrafficRoadCount(RoadType.HIGHWAY, "kinki", "近畿");
            screen.texts(t -> t.contains("阪神高速環状線"));
        }
    }

    @Test
    public void myAreaMapShowsTheJamsAroundItsPosition() throws Exception {
        try (JobScreen screen = new JobScreen(true)) {
            // 35.68,139.76 (丸の内): the two jams of 首都高速都心環状線 and 国道20号's from 新宿四丁目 within 5 km; 34.666,135.495 (湊町): 阪神高速環状線
            for (String[] area : new String[][] {{"128448000", "503136000", "首都高速都心環状線", "3"}, {"124797600", "487782000", "阪神高速環状線", "1"}}) {
                // Each integer is the position's degrees times 3,600,000, e.g. 35.68 × 3,600,000 =
                // 128,448,000; 5000 is the radius in metres.
                screen.map.getTrafficActionHandler().showMyTrafficAreaMap("My area", Integer.parseInt(area[0]), Integer.parseInt(area[1]), 5000);
                TrafficMyAreaMapFragment page = screen.fragment(TrafficMyAreaMapFragment.class);
                // The list is fetched once and the wait reads it again, so the test needs the
                // fragment to fill that same list in place.
                List<TrafficSpotData> shown = ReflectionHelpers.callInstanceMethod(page, "getTrafficSpotDataList");
                screen.texts(t -> !shown.isEmpty());
                assertEquals(Integer.parseInt(area[3]), shown.size());
                assertEquals(area[2], shown.get(0).getData().getRoadName());
                screen.back();
            }
        }
    }

    @Test
    public void trafficRoadIsRefusedToAFreeMember() throws Exception {
        try (JobScreen screen = new JobScreen(false)) {
            screen.map.getTrafficActionHandler().showTrafficRoad();
            // Finding the dialog fragment is the whole check: a free member gets a web-view dialog
            // instead of the traffic road page.
            screen.fragment(WebViewDialogFragment.class);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTrafficMapDrawsItsDownloadedMapAndTheStatesRoadColours() throws Exception {
        try (JobScreen screen = new JobScreen(false)) {
            // the vehicle on 首都高速都心環状線's link 1301 in mesh 533936, once its map data is downloaded and matched
            MapFragmentHelper helper = MapFragmentHelper.find(screen.map);
            // Reports a fix and settles the app for a second, repeating until map matching puts
            // the vehicle on link 1301 or 20 seconds of wall time pass.
            for (long end = System.currentTimeMillis() + 20_000; helper.getLastPositioningData() == null
                    || helper.getLastPositioningData().getMatchingLink() != 1301; ) {
                assertTrue("no map match within 20 s", System.currentTimeMillis() < end);
                HostDevice.reportFix(screen.app, "35.66,139.755");
                HostDevice.settle(screen.app, 1000, line -> { });
            }
            // behind the member check, as it opens the page when passed; the area of the position: 関東
            screen.map.getTrafficActionHandler().showTrafficFullMap(false, null);
            TrafficMapFragment fragment = screen.fragment(TrafficMapFragment.class);
            View page = fragment.getView();
            boolean road = false;
            boolean jam = false;
            // Redraws the tiles until both colours appear and the view model has the current
            // traffic, or 10 seconds pass.
            for (long end = System.currentTimeMillis() + 10_000; !(road && jam && fragment.getTrafficMapViewModel().getCurrent().get() != null); ) {
                assertTrue("road " + road + ", jam " + jam + " not within 10 s", System.currentTimeMillis() < end);
                // A condition that is always true lets the screen run its pending work once before
                // each redraw.
                screen.texts(t -> true);
                TrafficMapTileView tiles = find(page, TrafficMapTileView.class);
                // Bitmap.createBitmap rejects a zero width or height, so a tile view not yet laid
                // out is drawn into a 1×1 bitmap instead.
                Bitmap drawn = Bitmap.createBitmap(Math.max(1, tiles.getWidth()), Math.max(1, tiles.getHeight()), Bitmap.Config.ARGB_8888);
                tiles.draw(new Canvas(drawn));
                int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
                drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
                for (int pixel : pixels) {
                    // the downloaded tile's road grey (#9b9b9b, as its 16-bit bitmap keeps it) and the state's jam colour of line 1301
                    road |= Math.abs(Color.red(pixel) - 0x9b) < 4 && Math.abs(Color.green(pixel) - 0x9b) < 4 && Math.abs(Color.blue(pixel) - 0x9b) < 4;
                    // The jam colour is matched exactly, unlike the road grey.
                    jam |= pixel == Color.parseColor("#d0021b");
                }
            }
            // the traffic at the vehicle's mesh and link: its line
            TrafficMapCurrent current = fragment.getTrafficMapViewModel().getCurrent().get();
            // Path code, mesh number and link number are joined into one string so a mismatch
            // shows all three.
            assertEquals("1301 533936 1301", current.getPathCode() + " " + current.getMeshNo() + " " + current.getLinkNo());
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test sits in the loop condition, so a plain view ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void roadPatrolsOfTheDateAndPrefecture() throws Exception {
        try (JobScreen screen = new JobScreen(false)) {
            // a Tuesday in Tokyo, a Monday in Kanagawa
            screen.map.getTrafficActionHandler().showRegulationTop(13, day(2026, 12, 15), true);
            String tokyo = screen.texts(t -> t.contains("新宿区"));
            assertFalse(tokyo, tokyo.contains("千代田区"));
            screen.map.getTrafficActionHandler().showRegulationTop(14, day(2026, 12, 14), true);
            screen.texts(t -> t.contains("横浜市"));
        }
    }

    /** A row of patrol icons sized to its content shows every icon within the height it measured. */
    @Test
    public void aWrapContentIconRowShowsAllItsIcons() {
        HorizontalOrderLayout row = new HorizontalOrderLayout(RuntimeEnvironment.getApplication());
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Each child is sized 100 by 50 by the row itself, as the added views carry no size of
        // their own.
        row.setChildSize(100, 50);
        for (int i = 0; i < 3; i++) {
            row.addView(new View(row.getContext()));
        }
        // AT_MOST lets the row pick its own height up to 1000, so the assert tests the height it
        // measured for its content.
        row.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        for (int i = 0; i < 3; i++) {
            assertTrue("icon " + i, row.getChildAt(i).getBottom() <= row.getHeight());
        }
    }

    @Test
    public void aBreakSpotTappedOnTheMapShowsItsDetailAndReviews() throws Exception {
        try (JobScreen screen = new JobScreen(false)) {
            screen.map.getActionHandler().showBreakSpotMap();
            // A Kotlin property delegated with by is stored in a field named after it with
            // "$delegate"; getValue on the Lazy gives the fragment's view model.
            BreakSpotViewModel spots = ReflectionHelpers.<Lazy<BreakSpotViewModel>>getField(
                    screen.fragment(BreakSpotMapFragment.class), "viewModel$delegate").getValue();
            MapFragmentHelper.find(screen.map).setMapCenterLocation(new NTGeoLocation(35.5836, 139.7505), false);
            // 平和島トラックステーション's marker, touched where the map draws it once a frame has placed it
            for (long end = System.currentTimeMillis() + 10_000; !(spots.getUiState().getValue() instanceof BreakSpotViewModel.UiState.DetailReady); ) {
                assertTrue("no detail within 10 s: " + spots.getUiState().getValue(), System.currentTimeMillis() < end);
                screen.touchMap(35.5836, 139.7505);
            }
            BreakSpotViewModel.UiState.DetailReady detail = (BreakSpotViewModel.UiState.DetailReady) spots.getUiState().getValue();
            assertEquals("平和島トラックステーション", detail.getSpot().getName());
            assertEquals("夜間も停めやすい", detail.getDetailInfo().getReviewList().get(0).getComment());
        }
    }

    @Test
    public void anAccidentSpotTappedOnTheMapShowsItsDetail() throws Exception {
        try (JobScreen screen = new JobScreen(false)) {
            String title = screen.map.getString(com.sysazo.local.navitimetruck.R.string.traffic_accident_spot_map_title);
            String detail = "";
            // detail starts empty, so the first pass opens the map; after each pass the update
            // step reads the screen's text again.
            for (long end = System.currentTimeMillis() + 10_000; !detail.contains("丸の内警察署"); detail = screen.texts(t -> true)) {
                assertTrue("no detail within 10 s: " + detail, System.currentTimeMillis() < end);
                // The map is reopened whenever its title is missing from the screen.
                if (!detail.contains(title)) { // (again if the member status's answer put the top page back)
                    // the accident map at 丸の内 (an address chosen in its search opens it so), zoomed in to where spots take taps
                    screen.map.getActionHandler().showTrafficAccidentSpotMap(new NTGeoLocation(35.6818, 139.7656));
                    screen.texts(t -> t.contains(title));
                    // Zoom 17 is close enough for the spots to take taps.
                    MapFragmentHelper.find(screen.map).setMapZoom(17f, false);
                }
                screen.touchMap(35.6818, 139.7656);
            }
            assertTrue(detail, detail.contains("交差点を右折する大型車と直進車が衝突"));
            assertTrue(detail, detail.contains("なし")); // its median strip, the data's 「なし」
        }
    }

    @Test
    public void liveCamerasByAreaAndABadLinkGetsItsMessage() throws Exception {
        try (JobScreen screen = new JobScreen(false)) {
            screen.map.getTrafficActionHandler().showLiveCameraTop(false);
            // The area count in brackets shows the top page has loaded with its data.
            screen.texts(t -> t.contains("関東(2)"));
            screen.map.getTrafficActionHandler().showLiveCameraSelectArea("関東", "kanto", LiveCameraAreaSearchType.HIGHWAY);
            String kanto = screen.texts(t -> t.contains("横浜町田"));
            assertTrue(kanto, kanto.contains("霞が関"));
            screen.back();
            screen.map.getTrafficActionHandler().showLiveCameraSelectArea("近畿", "kinki", LiveCameraAreaSearchType.HIGHWAY);
            screen.texts(t -> t.contains("湊町"));

            // a live-camera link with a road type the app does not know
            Intent link = new Intent("com.sysazo.action.NTRELATIVE").putExtra("nturl", "/livecamera?areacode=13&roadtype=tunnel");
            // onAction returns false for the unknown road type, and the app shows its live-camera
            // parameter error instead.
            assertFalse(IntentActionResolver.resolve(link, screen.map, screen.map).onAction(new AbstractActionHandlerBridge(screen.map, screen.map)));
            screen.texts(t -> t.contains(screen.map.getString(com.sysazo.local.navitimetruck.R.string.intent_param_error_livecamera)));
        }
    }
}
