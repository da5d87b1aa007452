/*
 * Drives a paid member's connect features end to end under Robolectric: friends, location sharing,
 * spot sharing, community spots, truck logs and share logs. Each test opens a fresh JobScreen in a
 * try-with-resources block, so the map activity, the local AppServer and the stored account
 * headers are built before the test and torn down after it. Tests act through the MapActivity's
 * action handlers or by clicking views. They then wait on JobScreen.texts or JobScreen.fragment,
 * which poll for up to 20 s so that asynchronous server answers have time to reach the screen. A
 * few tests call ShareInformationHelper or MapMarkerHelper directly and read the "share_location"
 * preferences to see what was kept. State that outlives a test, such as the helper's static base
 * URL or a saved truck, is restored in finally blocks.
 */
package com.sysazo.local.navitimetruck.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.manager.geojsonfigure.type.NTGeoJsonFigureItem;
import com.sysazo.consts.vehicle.CarRouteSearchValuesSample;
import com.sysazo.contents.action.userdata.UserDataSearchType;
import com.sysazo.contents.action.userdata.UserDataSyncManager;
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotData;
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotGroupResult;
import com.sysazo.contents.data.gson.truckConnect.FriendData;
import com.sysazo.contents.data.internal.userdata.MyTruck;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.local.navitimetruck.HostDevice;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment;
import com.sysazo.local.navitimetruck.ui.dialog.general.ProgressDialogFragment;
import com.sysazo.local.navitimetruck.ui.fragment.communityspot.CommunitySpotEditFragment;
import com.sysazo.local.navitimetruck.ui.fragment.communityspot.CommunitySpotEditPointSelectMapFragment;
import com.sysazo.local.navitimetruck.ui.fragment.friendsmanage.FriendCodeInputFragment;
import com.sysazo.local.navitimetruck.ui.fragment.friendsmanage.FriendDetailDialogFragment;
import com.sysazo.local.navitimetruck.ui.fragment.friendsmanage.FriendsManageFragment;
import com.sysazo.local.navitimetruck.ui.fragment.map.MapFragment;
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.ShareLogCustomLogRegisterFragment;
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.ShareLogDetailFragment;
import com.sysazo.local.navitimetruck.ui.fragment.truckconnectcommon.UserImageRegisterDialogFragment;
import com.sysazo.local.navitimetruck.ui.fragment.trucklog.TruckLogFragment;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.map.helper.MapMarkerHelper;
import com.sysazo.share.ShareInformationHelper;
import com.sysazo.share.data.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import appserver.AppServer;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import map.view.MapRenderer;

/** The connect jobs of a paid member from the map screen, the server stand-in answering (README). */
@RunWith(RobolectricTestRunner.class)
public class ConnectJobsTest {

    @Test
    public void aFriendIsAskedByCodeAndAnEmptyCodeGetsItsMessage() throws Exception {
        // JobScreen(true) stores TRUCK_PRO account headers before the activity is built, so the
        // friends pages open as they would for a paid member.
        try (JobScreen screen = new JobScreen(true)) {
            screen.map.getTruckConnectActionHandler().showFriendsManageFragment(false);
            // texts joins every visible TextView's text with a trailing newline, so contains
            // matches any row; both names showing means the friend list has come back and been
            // drawn.
            screen.texts(t -> t.contains("佐藤運送") && t.contains("高橋急便"));

            screen.map.getTruckConnectActionHandler().showFriendCodeInputFragment();
            screen.fragment(FriendCodeInputFragment.class);
            screen.texts(t -> t.contains(screen.map.getString(R.string.friend_code_input_title)));
            // Submitting with the field still empty must show the no-input error; that message is
            // a snackbar, whose text is collected along with the rest of the window.
            screen.map.findViewById(R.id.friend_code_input_submit_button).performClick();
            screen.texts(t -> t.contains(screen.map.getString(R.string.friend_code_no_input_error_message)));

            ((EditText) screen.map.findViewById(R.id.friend_code_input_text)).setText("SUZU3456");
            screen.map.findViewById(R.id.friend_code_input_submit_button).performClick();
            // The owner of the typed code is shown on a confirmation page before any request is
            // sent.
            screen.texts(t -> t.contains("鈴木物流"));
            screen.map.findViewById(R.id.friend_request_confirm_request_button).performClick();
            // listed as the one I asked; 高橋急便, asking me, approved is a partner beside 佐藤運送, his row his detail
            screen.texts(t -> t.contains("鈴木物流\n" + screen.map.getString(R.string.friend_manage_list_item_requesting)));
            // tap waits for the button's text, climbs from the matching view to its first
            // clickable ancestor, clicks it, then idles the main looper for 500 ms.
            screen.tap(screen.map.getString(R.string.layout_a_friend_manage_approval_button));
            // The newline between the two names checks that they sit next to each other in this
            // order, not only that both appear.
            screen.texts(t -> t.contains("佐藤運送\n高橋急便\n"));
            screen.tap("高橋急便");
            // fragment returns the first fragment of that class among the manager's fragments, so
            // this passes as soon as the detail dialog has been added.
            screen.fragment(FriendDetailDialogFragment.class);
        }
    }

    @Test
    public void aFriendRequestAnsweredAfterItsPageIsLeftKeepsTheAppRunning() throws Exception {
        try (JobScreen screen = new JobScreen(true)) {
            screen.map.getTruckConnectActionHandler().showFriendsManageFragment(false);
            screen.texts(t -> t.contains("佐藤運送"));
            screen.map.getTruckConnectActionHandler().showFriendCodeInputFragment();
            screen.fragment(FriendCodeInputFragment.class);
            ((EditText) screen.map.findViewById(R.id.friend_code_input_text)).setText("SUZU3456");
            screen.map.findViewById(R.id.friend_code_input_submit_button).performClick();
            screen.texts(t -> t.contains("鈴木物流"));
            // the user asks and goes back before the server's answer comes
            AppServer.MAIN_TURN.lock();
            try {
                screen.map.findViewById(R.id.friend_request_confirm_request_button).performClick();
                screen.fragment(ProgressDialogFragment.class);
                screen.back();
            } finally {
                AppServer.MAIN_TURN.unlock();
            }
            // the answer closes the progress and leaves the user where he went back to
            screen.texts(t -> screen.map.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ProgressDialogFragment));
            // The code input page is still present after the late answer, so handling that answer
            // did not move the user elsewhere.
            screen.fragment(FriendCodeInputFragment.class);
        }
    }

    @Test
    public void aFriendsSharedLocationIsListed() throws Exception {
        try (JobScreen screen = new JobScreen(true)) {
            screen.map.getTruckConnectActionHandler().showShareLocationTop(false);
            // Only the friend's name is checked; no location values are compared.
            screen.texts(t -> t.contains("佐藤運送"));
        }
    }

    /** The first permission list, with no last sharing friends kept yet, keeps those it lists as their hash IDs. */
    @Test
    public void theFirstPermissionListKeepsTheSharingFriendsFoundByHash() throws Exception {
        try (JobScreen screen = new JobScreen(true)) {
            // Set from the callback's ok flag, so the wait below also knows the update has
            // finished before the preferences are touched.
            AtomicBoolean shared = new AtomicBoolean();
            // The limit is the current epoch time in seconds plus 3600, one hour ahead, cast to
            // the int the helper takes.
            ShareInformationHelper.INSTANCE.requestSharePermissionUpdate(screen.app, List.of("u0002"),
                    (int) (System.currentTimeMillis() / 1000) + 3600, (ok, r) -> { shared.set(ok); return kotlin.Unit.INSTANCE; });
            screen.texts(t -> shared.get());
            // Removing the kept IDs puts the helper in the first-list state; commit writes
            // synchronously, so the list request below already sees the key gone.
            screen.app.getSharedPreferences("share_location", 0).edit().remove("pref_key_share_location_last_sharing_friend_ids").commit();
            ShareInformationHelper.INSTANCE.requestSharePermissionList(screen.app, List.of("u0002"), (ok, r) -> kotlin.Unit.INSTANCE);
            // The list result is kept asynchronously, so the test waits for the key to appear
            // rather than checking at once.
            screen.texts(t -> screen.app.getSharedPreferences("share_location", 0).contains("pref_key_share_location_last_sharing_friend_ids"));
            FriendData friend = new FriendData("u0002", "truck", 1, "佐藤運送", "", "2026-12-01");
            // filterFriendsByHash keeps the given friends that match the stored IDs; getting the
            // one friend back shows that u0002 was stored in the form it compares by.
            assertEquals(List.of(friend), ShareInformationHelper.INSTANCE.filterFriendsByHash(screen.app, List.of(friend)));
        }
    }

    /** No friend list has no sharing friends among it. */
    @Test
    public void noFriendListHasNoSharingFriends() {
        // No JobScreen is needed for this case; a null list must yield an empty list rather than
        // an exception.
        assertEquals(List.of(), ShareInformationHelper.INSTANCE.filterFriendsByHash(RuntimeEnvironment.getApplication(), null));
    }

    /** A permission update that the sharing server answers with an error status fails and keeps no sharing time. */
    @Test
    public void aPermissionUpdateAnsweredWithAnErrorStatusFails() throws Exception {
        try (JobScreen screen = new JobScreen(true)) {
            AtomicBoolean listed = new AtomicBoolean();
            ShareInformationHelper.INSTANCE.requestSharePermissionList(screen.app, List.of("u0002"), (ok, r) -> { listed.set(true); return kotlin.Unit.INSTANCE; });
            // The callback sets the flag on any answer, so the wait ends whether or not the list
            // succeeded.
            screen.texts(t -> listed.get());
            // With the key removed, any value found later could only have come from the failing
            // update.
            screen.app.getSharedPreferences("share_location", 0).edit().remove("pref_key_share_location_sharing_time_limit").commit();
            // the sharing server answers 404 (a path it does not know)
            String base = ReflectionHelpers.getStaticField(ShareInformationHelper.class, "serverBaseUrl");
            ReflectionHelpers.setStaticField(ShareInformationHelper.class, "serverBaseUrl", base + "gone/");
            try {
                AtomicBoolean answered = new AtomicBoolean();
                AtomicBoolean shared = new AtomicBoolean();
                ShareInformationHelper.INSTANCE.requestSharePermissionUpdate(screen.app, List.of("u0002"),
                        (int) (System.currentTimeMillis() / 1000) + 3600, (ok, r) -> { shared.set(ok); answered.set(true); return kotlin.Unit.INSTANCE; });
                screen.texts(t -> answered.get());
                // ok must be false, and because -1 is getInt's default, the time limit key must
                // still be absent.
                assertEquals(false, shared.get());
                assertEquals(-1, screen.app.getSharedPreferences("share_location", 0).getInt("pref_key_share_location_sharing_time_limit", -1));
            } finally {
                // Restored in finally because the static outlives the test; otherwise every later
                // sharing request would hit the unknown path.
                ReflectionHelpers.setStaticField(ShareInformationHelper.class, "serverBaseUrl", base);
            }
        }
    }

    /** A friend's shared location that has no update time yet still gets its marker on the map. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFriendsLocationWithoutAnUpdateTimeGetsItsMarker() throws Exception {
        try (JobScreen screen = new JobScreen(true)) {
            final MapMarkerHelper markers = MapMarkerHelper.find(screen.map);
            // The position is in milliseconds of arc: 128448000 / 3600000 = 35.68 and 503136000 /
            // 3600000 = 139.76 degrees; the nulls leave the share without an update time.
            final ShareData share = new ShareData("u0002", 128448000, 503136000,
                    90, 0, null, null, null, null, null, null, null, null, null, null, true);
            final FriendData friend = new FriendData("u0002", "truck", 1, "佐藤運送", "", "2026-12-01");
            // NATIVE graphics mode lets the marker bitmap really be drawn; the call must report
            // true and leave a marker under the friend's user ID.
            assertTrue(markers.updateFriendsMarkers(List.of(share), List.of(friend), 0f, 600000,
                    index -> kotlin.Unit.INSTANCE));
            assertTrue(markers.isExistsFriendsMarker("u0002"));
        }
    }

    @Test
    public void spotShareListsOwnedAndJoinedGroups() throws Exception {
        try (JobScreen screen = new JobScreen(true)) {
            screen.map.getTruckConnectActionHandler().showSpotShareTop();
            // One owned group and one joined group must both appear, so both lists have been
            // rendered.
            screen.texts(t -> t.contains("配送先") && t.contains("佐藤運送の休憩所"));
        }
    }

    @Test
    public void communitySpotGroupsAreListed() throws Exception {
        try (JobScreen screen = new JobScreen(true)) {
            screen.map.getTruckConnectActionHandler().showCommunitySpotTop(null, null);
            screen.texts(t -> t.contains("大型車が停められる場所") && t.contains("荷待ちスポット"));
        }
    }

    @Test
    public void aPointPickedWithoutSpotDataOpensTheSpotsEditWithIt() throws Exception {
        try (JobScreen screen = new JobScreen(true)) {
            // No existing spot data is passed, only a group built in the test, so the point select
            // page starts without a spot.
            screen.map.getTruckConnectActionHandler().showCommunitySpotEditPointSelectMap(true, null, null,
                    new ArrayList<>(), new CommunitySpotGroupResult(1, "荷待ちスポット", "", "", 1, 0, 0), null, false, true);
            screen.fragment(CommunitySpotEditPointSelectMapFragment.class);
            // The centre is read before the click because the point handed on must match where the
            // map stood when the point was chosen.
            NTGeoLocation centre = MapFragmentHelper.find(screen.map).getMapCenterLocation();
            screen.map.findViewById(R.id.community_spot_edit_point_select_button).performClick();

            // The edit page receives the new spot as a Serializable argument under key_spot_data.
            CommunitySpotData spot = (CommunitySpotData) screen.fragment(CommunitySpotEditFragment.class)
                    .requireArguments().getSerializable("key_spot_data");
            // Compared in milliseconds of arc; the item's doubles are cast to int, which truncates
            // any fraction.
            assertEquals(centre.getLatitudeMillSec(), (int) spot.getItems().getLat());
            assertEquals(centre.getLongitudeMillSec(), (int) spot.getItems().getLon());
        }
    }

    @Test
    public void truckLogOffersTheDaysDriven() throws Exception {
        try (JobScreen screen = new JobScreen(true)) {
            screen.map.getTruckLogActionHandler().showTruckLog(true);
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            Calendar before = Calendar.getInstance();
            before.add(Calendar.DAY_OF_MONTH, -3);
            // The day may appear with or without a leading zero after 月, and (?s) lets . cross the
            // newlines that texts inserts.
            screen.texts(t -> t.matches("(?s).*月0?" + yesterday.get(Calendar.DAY_OF_MONTH) + "日.*")
                    && t.matches("(?s).*月0?" + before.get(Calendar.DAY_OF_MONTH) + "日.*"));
            // it opens on the latest day driven
            assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.JAPAN).format(yesterday.getTime()),
                    ReflectionHelpers.getField(screen.fragment(TruckLogFragment.class), "currentDailyKey"));
            // with its figures, from the day's route and times: 28 km, driven 1 h 25 min
            screen.texts(t -> t.contains("28\n km\n1\n h \n25\n min"));
            // and its route drawn on the map as a line (a figure with the line styles of its road category)
            Object map = ReflectionHelpers.getField(
                    screen.fragment(MapFragment.class).getMapContext().getMapManager(), "mMap");
            // The renderer is reached by reflection through the map manager's private mMap field
            // and its delegate.
            MapRenderer renderer = ReflectionHelpers.getField(ReflectionHelpers.getField(map, "delegate"), "mapRenderer");
            Map<?, NTGeoJsonFigureItem> figures =
                    ReflectionHelpers.getField(renderer.getMapData().getGeoJsonFigureManager(), "mItems");
            // Any figure with a non-empty line info list counts as the route drawn as a line.
            assertTrue(figures.values().stream().anyMatch(f -> f != null && !f.getLineInfoList().isEmpty()));
        }
    }

    @Test
    public void truckLogShowsTodaySoFarToAPlusMember() throws Exception {
        // The String constructor stores the TRUCK_PRO_PLUS course in the account headers instead
        // of TRUCK_PRO.
        try (JobScreen screen = new JobScreen("TRUCK_PRO_PLUS")) {
            // today's log so far (the realtime day) is drawn, its update time over the map; an empty day shows none
            screen.map.getTruckLogActionHandler().showTruckLog(true);
            Calendar today = Calendar.getInstance();
            // The pattern wants today's date followed by a space and an HH:mm time.
            screen.texts(t -> t.matches("(?s).*月0?" + today.get(Calendar.DAY_OF_MONTH) + "日 \\d\\d:\\d\\d.*"));
        }
    }

    @Test
    public void aPaidMemberRegistersADayDrivenAsALog() throws Exception {
        try (JobScreen screen = new JobScreen(true)) {
            // his truck, kept as the truck register page keeps it and sent by the sync's work (mydata/mytruck/register)
            MyTruck truck = CarRouteSearchValuesSample.Companion.createMyTruck(screen.app);
            // The ID and name let the spinner later show the truck as My truck, and let the
            // finally block delete it by ID.
            truck.userCarId = 1;
            truck.displayName = "My truck";
            UserDataDBAccessor.getInstance(screen.app).saveTruck(truck);
            // The sync's update is started right after saving, before the register page asks for
            // trucks.
            UserDataSyncManager.getInstance(screen.app).startUpdate(UserDataSearchType.MY_TRUCK);
            try {
                // yesterday's page, MANAGE: the day and its stays to register (the map drawn at the window's size)
                HostDevice.createSurfaces(screen.map.getWindow().getDecorView());
                screen.map.getTruckLogActionHandler().showTruckLog(true);
                // The day's distance showing means yesterday's log has loaded before save is
                // pressed.
                screen.texts(t -> t.contains("28\n km"));
                screen.map.findViewById(R.id.truck_log_save_button).performClick();
                screen.fragment(ShareLogCustomLogRegisterFragment.class);
                ((EditText) screen.map.findViewById(R.id.log_name_edit_text)).setText("昨日の配送");
                screen.map.findViewById(R.id.car_info_spinner).performClick();
                // The spinner opens a dialog drawn by Compose, whose rows are not TextViews, so
                // tapCompose picks the truck there.
                screen.tapCompose("My truck");
                screen.texts(t -> t.contains("My truck"));
                screen.map.findViewById(R.id.register_submit_button).performClick();

                // the new log's detail: its name, that day, its spots (the stays), the map framed on that day's route
                // (from 35.68,139.76 to 35.45,139.64)
                Calendar yesterday = Calendar.getInstance();
                yesterday.add(Calendar.DAY_OF_MONTH, -1);
                // Formatted as yyyy/MM/dd to match the date line of the detail page.
                String day = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN).format(yesterday.getTime());
                screen.fragment(ShareLogDetailFragment.class);
                MapFragmentHelper helper = MapFragmentHelper.find(screen.map);
                // The expected centre is the midpoint of the route's ends: (35.68 + 35.45) / 2 =
                // 35.565 and (139.76 + 139.64) / 2 = 139.70, with 0.05 degrees of slack.
                String detail = screen.texts(t -> t.contains("昨日の配送") && t.contains("Log detail date logged " + day)
                        && Math.abs(helper.getMapCenterLocation().getLatitude() - 35.565) < 0.05
                        && Math.abs(helper.getMapCenterLocation().getLongitude() - 139.70) < 0.05);
                // split with limit -1 keeps trailing empty pieces, so the piece count minus one is
                // exactly how often the stay label occurs; the screen's text is the failure
                // message.
                assertEquals(detail, 3, detail.split("滞在地点", -1).length - 1);
                // the list counts it
                screen.back();
                screen.map.getTruckLogActionHandler().showLogManageList();
                // The count text must read 2 of a limit of 10 once the new log is added.
                screen.texts(t -> t.contains("Tab custom log count 2 10") && t.contains("昨日の配送"));
            } finally {
                // the app's database accessor is kept in a static and outlives a test: the later tests start without his truck
                UserDataDBAccessor.getInstance(screen.app).deleteTruckById(truck.userCarId);
            }
        }
    }

    @Test
    public void shareLogsListMineAndTheOnesSharedWithMe() throws Exception {
        try (JobScreen screen = new JobScreen(true)) {
            screen.map.getTruckLogActionHandler().showLogManageList();
            // The wait ends when the log title shows in the list.
            screen.texts(t -> t.contains("品川→海老名"));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aUserImageRegisteredIsFoundAgain() throws Exception {
        try (JobScreen screen = new JobScreen(true)) {
            // the picture as the image editor hands it to the friends page (README row 43's registration with an image)
            File picture = new File(screen.app.getCacheDir(), "cropped");
            // A single-colour bitmap, so its centre pixel still identifies it after any scaling.
            Bitmap orange = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
            orange.eraseColor(0xffe8a040);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // PNG is lossless, so the exact colour survives writing and reading back.
                orange.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            screen.map.getTruckConnectActionHandler().showFriendsManageClearTop(Uri.fromFile(picture), "山田運送");
            UserImageRegisterDialogFragment dialog = screen.fragment(UserImageRegisterDialogFragment.class);
            ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // the name registered, the image uploaded: its message
            screen.fragment(AlertDialogFragment.class);
            // Reset image drops the image kept on the device: the one shown again is found on the server (image/exists)
            Toolbar toolbar = screen.fragment(FriendsManageFragment.class).requireView().findViewById(R.id.toolbar);
            // performIdentifierAction runs the first toolbar menu item as a tap would.
            toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
            ImageView mine = screen.map.findViewById(R.id.friends_manage_item_my_image);
            // The wait ends only when the image view holds a bitmap whose centre pixel is the same
            // orange.
            screen.texts(t -> mine.getDrawable() instanceof BitmapDrawable && centre(((BitmapDrawable) mine.getDrawable()).getBitmap()) == 0xffe8a040);
        }
    }

    private static int centre(Bitmap bitmap) {
        // Reads the middle pixel, the one least likely to be cut off when the image is cropped to
        // the view.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void sharingMyLogIsStoppedAndStartedAgain() throws Exception {
        try (JobScreen screen = new JobScreen(true)) {
            screen.map.getTruckLogActionHandler().showLogManageList();
            screen.tap("品川→海老名");
            screen.map.findViewById(R.id.share_button).performClick();
            // The format takes the sharing count and the limit: 1 of 10 now, and 0 of 10 after the
            // stop.
            String sharing = screen.map.getString(R.string.share_log_common_section_count_format, 1, 10);
            screen.texts(t -> t.contains("佐藤運送") && t.contains(sharing));
            // Tapping the sharing friend asks through an AlertDialogFragment, whose positive
            // button confirms the stop.
            screen.tap("佐藤運送");
            ((AlertDialog) screen.fragment(AlertDialogFragment.class).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            screen.texts(t -> t.contains(screen.map.getString(R.string.share_log_common_section_count_format, 0, 10)));
            // Tapping the friend again starts sharing with no dialog to confirm, bringing the
            // count back to 1.
            screen.tap("佐藤運送");
            screen.texts(t -> t.contains(sharing));
            screen.back();
            // Back on the log's detail page, the sharing count shows one friend.
            screen.texts(t -> t.contains(screen.map.getString(R.string.share_log_detail_sharing_count_text_format, 1)));
        }
    }
}
