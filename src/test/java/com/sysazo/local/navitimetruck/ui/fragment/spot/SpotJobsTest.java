package com.sysazo.local.navitimetruck.ui.fragment.spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;


import app.auth.AuthPrefs;
import com.google.gson.Gson;
import com.sysazo.contents.action.userdata.UserDataSyncManager;
import com.sysazo.contents.action.userdata.UserDataUpdater;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState;
import com.sysazo.contents.data.internal.spot.detail.add.StateSpotData;
import com.sysazo.contents.data.internal.userdata.MyFolder;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.contents.data.internal.userdata.SpotHistory;
import com.sysazo.contents.db.userdata.MySpotConsts;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.contents.data.internal.spot.TagSearchType;
import com.sysazo.libra.core.LibraSettingRegistry;
import com.sysazo.local.navitimetruck.HostDevice;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity;
import com.sysazo.local.navitimetruck.ui.widget.ImageCheckListAdapter;
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment;
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.history.SpotHistoryEditListFragment;
import com.sysazo.local.navitimetruck.ui.widget.ImageCheckListItem;
import com.sysazo.util.MemberUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import appserver.AppServer;

/**
 * Spot jobs (7, 8, 10, 11, 12, 14 with its point share, 15) through the map screen's spot action handler, as its menus call it, with
 * the server stand-in answering from data/spots.json: each search lists the data's matching spots.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi", shadows = {HostDevice.JobScheduler.class, HostDevice.Receiver.class}) // the phone StartPhone runs on: a result list has room for its rows
public class SpotJobsTest {

    private AppServer server;
    private MapActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        HostDevice.boot(RuntimeEnvironment.getApplication(), line -> { });
        activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        // the app's database accessor is kept in a static and outlives a test: each test starts without my spots
        UserDataDBAccessor.getInstance(activity).clearMySpots();
        UserDataDBAccessor.getInstance(activity).clearMyFolders();
    }

    @After
    public void tearDown() {
        // a sync the test started ends before the server goes (its manager is kept in a static and would stay busy)
        for (int i = 0; i < 100 && syncing(); i++) {
            HostDevice.settle(activity.getApplication(), 50, line -> { });
        }
        HostDevice.end();
        server.close();
        LibraSettingRegistry.reset();
    }

    @Test
    public void freeWordListsTheSpotsNamedByTheWord() throws Exception {
        activity.getSpotActionHandler().showFreewordSearchResult("トラック", null, null, null, null, false);
        assertEquals(List.of("平和島トラックステーション", "湾岸トラックステーション新木場"),
                await(() -> texts(R.id.spot_search_spot_base_item_spot_name), 2));
    }

    @Test
    public void truckSpecialTagListsItsSpotsNearestFirst() throws Exception {
        activity.getSpotActionHandler().showCategorySearchResult(TagSearchType.TagsSpecified, "000045", "Shower", null, null, null);
        final List<String> names = await(() -> texts(R.id.spot_search_spot_category_item_spot_name), 3);
        assertEquals(List.of("カプセルイン 新橋", "湾岸トラックステーション新木場"), names.subList(0, 2));
    }

    @Test
    public void telephoneNumberFindsItsSpot() throws Exception {
        activity.getSpotActionHandler().showTelSearchResult("03-3767-1201", null);
        assertEquals(List.of("平和島トラックステーション"), await(() -> texts(R.id.spot_search_spot_base_item_spot_name), 1));
    }

    @Test
    public void prefectureListsItsCitiesThenATownItsAreas() throws Exception {
        final Address tokyo = new Address();
        tokyo.setCode("13");
        tokyo.setName("Tokyo");
        activity.getSpotActionHandler().showAddressSearchLoading(tokyo, null, null);
        assertEquals(List.of("大田区", "江東区", "中央区", "千代田区", "港区"), await(() -> texts(R.id.address_search_result_item_title), 5));

        final Address town = new Address();
        town.setCode("13108001");
        town.setName("有明");
        activity.getSpotActionHandler().showAddressSearchLoading(town, null, null);
        assertEquals(List.of("一丁目", "三丁目", "二丁目"), await(() -> texts(R.id.address_search_result_item_title), 3));
    }

    /** A prefecture the server lists no cities for ends its search and opens the prefecture itself. */
    @Test
    public void aPrefectureWithoutCitiesOpensItsDetail() throws Exception {
        final Address hokkaido = new Address();
        hokkaido.setCode("01");
        hokkaido.setName("北海道");
        activity.getSpotActionHandler().showAddressSearchLoading(hokkaido, null, null);
        assertEquals("北海道", await(() -> texts(R.id.spot_detail_header_spot_name), 1).get(0));
    }

    @Test
    public void spotCodeListsItsSpotWhoseDetailHasWeather() throws Exception {
        activity.getSpotActionHandler().showSpotCodeSearchResult(new ArrayList<>(List.of("S13-0005")), null, null);
        assertEquals(List.of("平和島トラックステーション"), await(() -> texts(R.id.spot_search_spot_base_item_spot_name), 1));

        View item = find(activity.findViewById(R.id.contents_frame), R.id.spot_search_spot_base_item_spot_name);
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        assertEquals("平和島トラックステーション", await(() -> texts(R.id.spot_detail_header_spot_name), 1).get(0));
        assertEquals("東京都大田区平和島二丁目", texts(R.id.spot_detail_header_address).get(0));

        // its point share: the server makes a short URL of the spot's code, which goes out with the body
        find(activity.findViewById(R.id.contents_frame), R.id.spot_detail_footer_action_point_share).performClick();
        Intent sent = null;
        for (int i = 0; i < 100 && sent == null; i++) {
            HostDevice.settle(activity.getApplication(), 50, line -> { });
            sent = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("ROADGUIDE-平和島トラックステーションの地図\n\nhttp://" + AppServer.HOST + ":" + AppServer.PORT + "/s/S13-0005",
                sent.getStringExtra(Intent.EXTRA_TEXT));

        activity.getSpotActionHandler().showWeatherDetail(128100960, 503101800);
        assertEquals(7, await(() -> texts(R.id.spot_weather_weekly_hight_temp), 7).size());
    }

    /** The detail's code search answered with a spot of another code is no detail of the spot asked (it used to be taken). */
    @Test
    public void aSpotOfAnotherCodeIsNotTakenForTheSpotAsked() {
        final StateSpotData state = new StateSpotData();
        state.setSpotData(new Gson().fromJson("{\"code\":\"S13-0001\",\"name\":\"ミナト石油 芝浦給油所\"}", Spot.class), "S13-0005");
        assertEquals(AdditionalDataState.SEARCH_ERROR, state.getState());
        // the map screen's start-up, which the set-up began, ends before the next test starts
        HostDevice.settle(activity.getApplication(), 3000, line -> { });
    }

    /** A point share the server does not answer shows the error's message, and back closes it. */
    @Test
    public void aPointShareUnansweredShowsItsErrorAndBackClosesIt() throws Exception {
        pickSpot("S13-0005", "平和島トラックステーション");
        server.close();
        find(activity.findViewById(R.id.contents_frame), R.id.spot_detail_footer_action_point_share).performClick();
        DialogFragment share = null;
        for (int i = 0; i < 100 && (share == null || share.getDialog() == null
                || share.getDialog().findViewById(R.id.spot_detail_dialog_point_share_loading).getVisibility() != View.GONE); i++) {
            HostDevice.settle(activity.getApplication(), 50, line -> { });
            share = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PointShareDialog");
        }
        final TextView error = share.getDialog().findViewById(R.id.spot_detail_dialog_point_share_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.common_connection_error), error.getText().toString());
        server = AppServer.start();

        share.getDialog().onBackPressed();
        HostDevice.settle(activity.getApplication(), 100, line -> { });
        assertFalse(share.getDialog() != null && share.getDialog().isShowing());
    }

    /** A spot picked from a result is recorded in spot history for a driver member only (the code's own rule). */
    @Test
    public void aPickedSpotIsRecordedInHistoryForADriverMemberOnly() throws Exception {
        // the app's database outlives a test (its accessor is kept in a static): only what this test adds counts
        final List<String> before = historyNames();
        pickSpot("S13-0005", "平和島トラックステーション");
        assertEquals(before, historyNames());

        new AuthPrefs(activity).saveHeaders(Map.of("x-ntj-user-auth-token", "t", "x-ntj-user-token-expires", "1",
                "x-ntj-user-token-jti", "j", "x-ntj-user-course-type", "TRUCK_PRO"));
        pickSpot("S13-0001", "ミナト石油 芝浦給油所");
        final List<String> added = historyNames();
        added.removeAll(before);
        assertEquals(List.of("ミナト石油 芝浦給油所"), added);
    }

    /**
     * A driver member's spot registered from its detail is listed in my spots, and the list's sync sends it
     * to the server's my data (mydata/myspot/merge), which keeps it.
     */
    @Test
    public void aRegisteredSpotIsListedAndKeptByTheServerForADriverMember() throws Exception {
        becomeDriverMember();
        pickSpot("S13-0005", "平和島トラックステーション");
        // the register action is set once the detail has looked the spot up among my spots
        final View register = find(activity.findViewById(R.id.contents_frame), R.id.spot_detail_header_action_my);
        for (int i = 0; i < 100 && !register.hasOnClickListeners(); i++) {
            HostDevice.settle(activity.getApplication(), 50, line -> { });
        }
        register.performClick();

        activity.getSpotActionHandler().showMySpotList(null, false);
        assertEquals(List.of("平和島トラックステーション"), await(() -> texts(R.id.text1), 1));
        activity.findViewById(R.id.user_data_action_my_synchronize).performClick();
        String kept = "";
        for (int i = 0; i < 100 && !kept.contains("平和島トラックステーション"); i++) {
            HostDevice.settle(activity.getApplication(), 50, line -> { });
            kept = serverMyData();
        }
        assertTrue(kept, kept.contains("\"mySpotList\":[{") && kept.contains("平和島トラックステーション"));
    }

    /**
     * A driver member's my spots are listed for editing, a folder he creates there is sent to the server, and
     * a spot filed in it opens with the folder's name (the list's rows were not the checkable rows its adapter casts
     * them to, and the folder's id was a text the spot's page could not read as a number).
     */
    @Test
    public void aCreatedFolderIsKeptAndASpotFiledInItOpensWithItsName() throws Exception {
        becomeDriverMember();
        final MySpot spot = saveMySpot();
        activity.getUserDataActionHandler().showMyFolderEdit();
        assertTrue(await(() -> texts(R.id.text1), 1).contains("平和島トラックステーション"));

        // the folder page's menu has "Folder create", refused while a sync runs (the page's pause starts one)
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        for (int i = 0; i < 100 && (activity.findViewById(R.id.action_my_folder_create) == null || syncing()); i++) {
            HostDevice.settle(activity.getApplication(), 50, line -> { });
        }
        activity.findViewById(R.id.action_my_folder_create).performClick();
        DialogFragment folderDialog = null;
        for (int i = 0; i < 100 && folderDialog == null; i++) {
            HostDevice.settle(activity.getApplication(), 50, line -> { });
            folderDialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MyFolderModifyDialogFragment");
        }
        final Dialog dialog = folderDialog.getDialog();
        ((TextView) dialog.findViewById(R.id.my_folder_edit_edit_text)).setText("Depots");
        dialog.findViewById(R.id.component_dialog_positive_button).performClick();
        activity.findViewById(R.id.user_data_action_my_synchronize).performClick();
        String kept = "";
        for (int i = 0; i < 100 && !kept.contains("Depots"); i++) {
            HostDevice.settle(activity.getApplication(), 50, line -> { });
            kept = serverMyData();
        }
        assertTrue(kept, kept.contains("\"folderName\":\"Depots\""));

        for (MyFolder folder : UserDataDBAccessor.getInstance(activity).getMyFolders(true)) {
            spot.folderId = "Depots".equals(folder.folderName) ? folder.folderId : spot.folderId;
        }
        UserDataDBAccessor.getInstance(activity).saveMySpot(spot);
        activity.getUserDataActionHandler().showMySpotModify(spot, null);
        assertEquals(List.of("Depots"), await(() -> texts(R.id.my_spot_modify_folder_name), 1));
    }

    /**
     * A driver member's my spots without an address (the server keeps them so, as a sync from another device
     * leaves them: no province) come with his sync and wait under the unregistered province; the edit list's
     * allocation button asks the server (mydata/address/search) and each moves to the prefecture and city of its
     * position, while a spot with its address keeps it (the list's "receive fault" toast while the stand-in did not
     * answer).
     */
    @Test
    public void theAddressAllocationGivesMySpotsWithoutAnAddressTheirPrefectures() throws Exception {
        final String filed = "\"folderId\":\"0\",\"extensionMySpot\":false,\"extensionMyFolder\":false";
        post("mydata/myspot/merge", "editMySpotList", "[{\"name\":\"Depot Tokyo\",\"lat\":128455200,\"lon\":503136000," + filed
                + "},{\"name\":\"Depot Yokohama\",\"lat\":127562400,\"lon\":502848000," + filed + "},"
                + "{\"name\":\"平和島トラックステーション\",\"lat\":128100960,\"lon\":503101800," + filed + ","
                + "\"provinceCode\":\"13\",\"provinceName\":\"東京都\",\"adminJisCode\":\"13111\",\"adminJisName\":\"大田区\"}]");
        becomeDriverMember();
        activity.getUserDataActionHandler().showMySpotEditList(
                activity.getString(R.string.user_data_my_address_unregistered_name), "00", null);
        assertEquals(List.of("Depot Tokyo", "Depot Yokohama"), await(() -> texts(R.id.text1), 2).stream().sorted().toList());
        find(activity.findViewById(R.id.contents_frame), R.id.my_spot_list_address_allocation_button).performClick();
        final Map<String, String> areas = new java.util.TreeMap<>();
        for (int i = 0; i < 100 && !areas.containsKey("Depot Yokohama"); i++) {
            HostDevice.settle(activity.getApplication(), 50, line -> { });
            areas.clear();
            for (MySpot spot : UserDataDBAccessor.getInstance(activity).getAllMySpots(MySpotConsts.SortType.NAME, null)) {
                if (spot.provinceCode != null) {
                    areas.put(spot.name, spot.provinceName + spot.adminJisName);
                }
            }
        }
        assertEquals(Map.of("Depot Tokyo", "東京都千代田区", "Depot Yokohama", "神奈川県横浜市中区", "平和島トラックステーション", "東京都大田区"), areas);
    }

    /**
     * A driver member who checks all his my spots and deletes them has them deleted by the server
     * (mydata/myspot/deleteAll) and then on the device (the step after the server's answer only counted folders).
     */
    @Test
    public void deletingAllMySpotsRemovesThemFromTheDevice() throws Exception {
        becomeDriverMember();
        saveMySpot();
        activity.getUserDataActionHandler().showMySpotEditList("0", false, null);
        assertEquals(List.of("平和島トラックステーション"), await(() -> texts(R.id.text1), 1));
        // his one spot checked by its row's check icon
        final ListView list = (ListView) find(activity.findViewById(R.id.contents_frame), R.id.my_spot_list_view);
        find(list, R.id.image1).performClick();
        assertTrue(((ImageCheckListAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getCheckedArray()[0].isChecked);
        find(activity.findViewById(R.id.contents_frame), R.id.my_edit_secondary_button).performClick();
        Dialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            HostDevice.settle(activity.getApplication(), 50, line -> { });
            for (androidx.fragment.app.Fragment shown : activity.getSupportFragmentManager().getFragments()) {
                dialog = shown instanceof DialogFragment && ((DialogFragment) shown).getDialog() != null ? ((DialogFragment) shown).getDialog() : dialog;
            }
        }
        dialog.findViewById(R.id.component_dialog_positive_button).performClick();
        for (int i = 0; i < 100 && UserDataDBAccessor.getInstance(activity).countAllSpots() > 0; i++) {
            HostDevice.settle(activity.getApplication(), 50, line -> { });
        }
        assertEquals(0, UserDataDBAccessor.getInstance(activity).countAllSpots());
    }

    /**
     * The my-spot page for a driver member whose my data has not synced yet shows its connection error; a retry
     * whose sync cannot send his edited spot (the server gone) ends its loading with his spots listed from the device.
     */
    @Test
    public void aMySpotPageRetryWhoseSyncFailsEndsItsLoading() throws Exception {
        new AuthPrefs(activity).saveHeaders(Map.of("x-ntj-user-auth-token", "t", "x-ntj-user-token-expires", "1",
                "x-ntj-user-token-jti", "j", "x-ntj-user-course-type", "TRUCK_PRO"));
        saveMySpot();
        activity.getSpotActionHandler().showFreewordSearchResult("トラック", null, null, null, null, false);
        await(() -> texts(R.id.spot_search_spot_base_item_spot_name), 2);
        ((ViewPager) find(activity.findViewById(R.id.contents_frame), R.id.pager)).setCurrentItem(4);
        assertEquals(1, await(() -> texts(R.id.widget_loading_layout_retry_button), 1).size());

        server.close();
        find(activity.findViewById(R.id.contents_frame), R.id.widget_loading_layout_retry_button).performClick();
        assertTrue(texts(R.id.widget_loading_layout_retry_button).isEmpty());
        for (int i = 0; i < 100 && (syncing() || texts(R.id.freeword_search_result_my_spot_list_item_name).isEmpty()); i++) {
            HostDevice.settle(activity.getApplication(), 50, line -> { });
        }
        server = AppServer.start();
        assertEquals(List.of("平和島トラックステーション"), texts(R.id.freeword_search_result_my_spot_list_item_name));
    }

    /**
     * A driver member's spot history rows checked for deleting stay checked, with their action mode, when the list
     * reloads with its position kept (as after a delete or a sync).
     */
    @Test
    public void checkedHistoryRowsStayCheckedWhenTheListReloads() throws Exception {
        becomeDriverMember();
        pickSpot("S13-0005", "平和島トラックステーション");
        final SpotHistoryEditListFragment page = showSpotHistoryEdit();
        final ListView list = activity.findViewById(R.id.spot_history_list_view);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(1, page.getCheckedItemCount());
        final AtomicBoolean reloaded = new AtomicBoolean();
        page.updateListWithListPositionSaved(() -> reloaded.set(true));
        for (int i = 0; i < 100 && !reloaded.get(); i++) {
            HostDevice.settle(activity.getApplication(), 50, line -> { });
        }
        assertEquals(1, page.getCheckedItemCount());
    }

    /** A driver member's spot history, every row checked and deleted, is gone from the device once the server has deleted it. */
    @Test
    public void deletingAllSpotHistoryEmptiesIt() throws Exception {
        becomeDriverMember();
        pickSpot("S13-0005", "平和島トラックステーション");
        showSpotHistoryEdit();
        activity.findViewById(R.id.action_spot_history_select_all).performClick();
        activity.findViewById(R.id.spot_history_delete_button).performClick();
        AlertDialogFragment confirm = null;
        for (int i = 0; i < 100 && confirm == null; i++) {
            HostDevice.settle(activity.getApplication(), 50, line -> { });
            confirm = (AlertDialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof AlertDialogFragment).findFirst().orElse(null);
        }
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && !historyNames().isEmpty(); i++) {
            HostDevice.settle(activity.getApplication(), 50, line -> { });
        }
        assertEquals(List.of(), historyNames());
    }

    private SpotHistoryEditListFragment showSpotHistoryEdit() {
        activity.getUserDataActionHandler().showSpotHistoryEdit();
        for (int i = 0; i < 100; i++) {
            HostDevice.settle(activity.getApplication(), 50, line -> { });
            final ListView list = activity.findViewById(R.id.spot_history_list_view);
            if (list != null && list.getChildAt(0) instanceof ImageCheckListItem) {
                break;
            }
        }
        return (SpotHistoryEditListFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SpotHistoryEditListFragment).findFirst().get();
    }

    /** The test's own call makes the member a driver; the status check then starts the my-data sync, whose end turns sync on. */
    private void becomeDriverMember() {
        new AuthPrefs(activity).saveHeaders(Map.of("x-ntj-user-auth-token", "t", "x-ntj-user-token-expires", "1",
                "x-ntj-user-token-jti", "j", "x-ntj-user-course-type", "TRUCK_PRO"));
        MemberUtils.refreshMemberStatus(activity);
        for (int i = 0; i < 200 && (!activity.getDataManager().isRouteLogEnabled() || syncing()); i++) {
            HostDevice.settle(activity.getApplication(), 50, line -> { });
        }
    }

    /** A my spot as the spot detail's register saves it. */
    private MySpot saveMySpot() {
        final MySpot spot = new MySpot();
        spot.name = "平和島トラックステーション";
        spot.lat = 128100960;
        spot.lon = 503101800;
        spot.folderId = "0";
        spot.extensionMySpot = false;
        spot.extensionMyFolder = false;
        UserDataDBAccessor.getInstance(activity).saveMySpot(spot);
        return spot;
    }

    private boolean syncing() {
        return UserDataSyncManager.getInstance(activity).isUpdating() || UserDataUpdater.getInstance(activity).isRunning();
    }

    /** The server's my data as its search answers it. */
    private static String serverMyData() throws Exception {
        final java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                "http://" + AppServer.HOST + ":" + AppServer.PORT + "/test/mydata/mydatasearch").openConnection();
        try (java.io.InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** A form post to the server, as the app's requests send one. */
    private static void post(String path, String name, String value) throws Exception {
        final java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                "http://" + AppServer.HOST + ":" + AppServer.PORT + "/android_truck/" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (java.io.OutputStream out = connection.getOutputStream()) {
            out.write((name + "=" + java.net.URLEncoder.encode(value, "UTF-8")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        connection.getInputStream().close();
    }

    private void pickSpot(String code, String name) throws Exception {
        activity.getSpotActionHandler().showSpotCodeSearchResult(new ArrayList<>(List.of(code)), null, null);
        assertEquals(List.of(name), await(() -> texts(R.id.spot_search_spot_base_item_spot_name), 1));
        View item = find(activity.findViewById(R.id.contents_frame), R.id.spot_search_spot_base_item_spot_name);
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        assertEquals(name, await(() -> texts(R.id.spot_detail_header_spot_name), 1).get(0));
    }

    private List<String> historyNames() {
        final List<String> names = new ArrayList<>();
        for (SpotHistory history : UserDataDBAccessor.getInstance(activity).getSpotHistories()) {
            names.add(history.name);
        }
        return names;
    }

    /** Runs the main looper (the server answers on its own threads) until the list holds at least n texts. */
    private List<String> await(Supplier<List<String>> texts, int n) throws InterruptedException {
        List<String> found = texts.get();
        for (int i = 0; i < 200 && found.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            found = texts.get();
        }
        return found;
    }

    /** The texts of the shown views of that id on the top page. */
    private List<String> texts(int id) {
        final List<String> out = new ArrayList<>();
        collect(activity.findViewById(R.id.contents_frame), id, out);
        return out;
    }

    private static View find(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, int id, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }
}
