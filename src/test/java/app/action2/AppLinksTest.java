/*
 * Checks, under Robolectric, that the links the app produces or receives (notification and widget
 * links, web pages' device: actions, pushes, ad and dynamic links, map-app geo links) resolve to
 * the launcher and reach their action or screen. Some tests build MapActivity directly, while
 * launch() first starts the launcher with the link and then builds the map screen and runs the
 * main looper for a second. tearDown clears HostDevice and LibraSettingRegistry after every test.
 * The image-save tests register LegacyGallery under the media store's authority and poll its
 * static field, sleeping between looper runs, until the save reaches it.
 */
package app.action2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.auth.AuthPrefs;
import com.sysazo.intent.MapIntentConverter;
import com.sysazo.libra.core.LibraSettingRegistry;
import com.sysazo.local.navitimetruck.MainTaskRootActivity;
import com.sysazo.local.navitimetruck.NTMainSysazo;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity;
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder;
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentParam;
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment;
import com.sysazo.local.navitimetruck.ui.fragment.webview.WebViewDialogFragment;
import com.sysazo.local.navitimetruck.ui.fragment.webview.WebViewFragment;
import com.sysazo.local.navitimetruck.ui.fragment.map.WeatherMapFragment;
import com.sysazo.local.navitimetruck.ui.fragment.map.TrafficAccidentSpotMapFragment;
import standin.PlayServices;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.sysazo.net.LocalAppServer;
import com.sysazo.firebase.TruckMessagingService;
import com.sysazo.local.navitimetruck.ui.widget.webview.DeviceActionFactory;
import com.sysazo.local.navitimetruck.ui.widget.webview.DriveWebView;
import com.sysazo.local.navitimetruck.ui.widget.webview.SaveImageAction;
import com.sysazo.local.navitimetruck.ui.widget.webview.WebViewLayout;
import org.robolectric.annotation.GraphicsMode;
import com.sysazo.util.SharedPrefsUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** The app's own links (notifications, widget, web pages) as the launcher and the map screen take them. */
@RunWith(RobolectricTestRunner.class)
public class AppLinksTest {

    /**
     * Robolectric's application, used for intent resolution, shared preferences, notifications and
     * permission grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test so that the host device and the settings registry start fresh for the
     * next one.
     */
    @After
    public void tearDown() {
        com.sysazo.local.navitimetruck.HostDevice.end();
        LibraSettingRegistry.reset();
    }

    /**
     * The launcher gets the link, but MapActivity is built without it, so the tests using this
     * rely on the map screen taking up what the launcher left behind; the one-second idle lets
     * delayed main-looper work run before any assertion.
     */
    private MapActivity launch(Intent link) {
        Robolectric.buildActivity(NTMainSysazo.class, link).setup();
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return map;
    }

    /**
     * Both link forms must match the launcher in the manifest, and IntentActionResolver must map
     * the mileage path to MileageAction and the widget's around-search path to
     * AroundSearchRequest.
     */
    @Test
    public void theLinksTheAppBuildsReachTheLauncherAndTheirActions() {
        // The mileage notification's link (intent_scheme) and the widget's (intent_common_scheme).
        Intent mileage = new Intent(Intent.ACTION_VIEW, Uri.parse("launchnavitime://navitimetruck/action?url=/mileage?phrase=hello"));
        // Unlike the mileage link, whose nested query is left raw, this path is percent-encoded so
        // categoryCode stays inside the url value instead of becoming a parameter of the outer
        // link.
        Intent widget = new Intent(Intent.ACTION_VIEW, Uri.parse("launchapp://app.example/action?url="
                + Uri.encode("/around/search/map?categoryCode=0801")));
        // resolveActivity with no flags returns the activity whose filter matches; a null result
        // would end the test with an exception on activityInfo rather than an assertion failure.
        for (Intent link : new Intent[] {mileage, widget}) {
            ResolveInfo launcher = app.getPackageManager().resolveActivity(link, 0);
            assertEquals(NTMainSysazo.class.getName(), launcher.activityInfo.name);
        }
        // Resolution is checked against a MapActivity passed as both arguments of resolve, without
        // going through the launcher.
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        assertTrue(IntentActionResolver.resolve(mileage, map, map) instanceof MileageAction);
        assertTrue(IntentActionResolver.resolve(widget, map, map) instanceof AroundSearchRequest);
    }

    /** An action link to a screen that takes no parameters needs no query; one without its url's value, or without a url to open, does nothing. */
    @Test
    public void actionLinksWithoutAQueryOrAValueAreTakenAsTheySay() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        Intent breakSpots = new Intent(Intent.ACTION_VIEW, Uri.parse("launchapp://app.example/action?url=" + Uri.encode("/breakspotmap")));
        assertTrue(IntentActionResolver.resolve(breakSpots, map, map) instanceof BreakSpotRequest);

        // The url parameter is present but has no '=' and no value, and resolve must turn it into
        // NoAction rather than fail.
        Intent noUrl = new Intent(Intent.ACTION_VIEW, Uri.parse("launchapp://app.example/action?url"));
        assertTrue(IntentActionResolver.resolve(noUrl, map, map) instanceof AbstractActionHandlerBridge.NoAction);

        // /openbrowser resolves to an action, but with no page url to open, startAction must
        // return false.
        Intent noPage = new Intent(Intent.ACTION_VIEW, Uri.parse("launchapp://app.example/action?url=" + Uri.encode("/openbrowser")));
        assertFalse(new AbstractActionHandlerBridge(map, map).startAction(IntentActionResolver.resolve(noPage, map, map)));
    }

    /** A page's browser link whose refresh time is not a whole number still opens the browser. */
    @Test
    public void aBrowserLinkWithADecimalRefreshTimeOpensTheBrowser() {
        // The page url is encoded so its slashes and colon stay within the url value, leaving
        // refreshTime as its own parameter with the value 1.5.
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        assertTrue(new AbstractActionHandlerBridge(map, map).startAction(DeviceActionFactory.create(
                "device:openbrowser?url=" + Uri.encode("http://127.0.0.1:18080/android_truck/info/news") + "&refreshTime=1.5", map)));
    }

    /**
     * Sends a push whose data carries a title, a body and a url, then follows the posted
     * notification's tap through the launcher to the screen it opens.
     */
    @Test
    public void aPushPostsItsNotificationWhoseTapOpensItsPage() throws Exception {
        TruckMessagingService service = Robolectric.buildService(TruckMessagingService.class).create().get();
        String page = "http://127.0.0.1:18080/android_truck/info/news?id=7";
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .addData("ntj_push_title", "News").addData("ntj_push_body", "A new road opened").addData("url", page).build());

        // get(0) takes the first posted notification; Robolectric gives each test a fresh
        // application, so none is left over from an earlier test.
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("News", posted.extras.getString(Notification.EXTRA_TITLE));
        // The shadow of the PendingIntent yields the intent it wraps, which must target the
        // launcher just as the app's own links do.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(NTMainSysazo.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        // The tap is replayed through launch, and the page must fill the main content frame with
        // the push's url, id query included, as the fragment's URL argument.
        MapActivity map = launch(tap);
        Fragment shown = map.getSupportFragmentManager().findFragmentById(R.id.contents_frame);
        assertTrue(shown instanceof WebViewFragment);
        assertEquals(page, shown.getArguments().getString("URL"));
    }

    @Test
    public void aPopupTappedInAWebPageOpensOverTheTopScreen() {
        // The page url is encoded inside the /webview path, and that path is encoded again inside
        // the action link's url value, so each level's query survives the parsing of the level
        // above.
        MapActivity map = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("launchapp://app.example/action?url="
                + Uri.encode("/webview?url=" + Uri.encode("http://127.0.0.1:18080/android_truck/info/news")))));
        Fragment page = map.getSupportFragmentManager().findFragmentById(R.id.contents_frame);
        assertTrue(page instanceof WebViewFragment);
        // The WebView in the fragment's layout carries the client that handles device: links.
        WebView web = page.getView().findViewById(R.id.widget_webview_layout_webview);

        // Calling the client directly stands for a tap on a popupwebview device link in the page;
        // the idle that follows lets the dialog's fragment transaction commit.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "device:popupwebview?url=" + Uri.encode("http://127.0.0.1:18080/android_truck/info/news"));
        shadowOf(Looper.getMainLooper()).idle();

        // The popup is found by its class's simple name used as the fragment tag, shown over the
        // map screen that holds the page.
        assertNotNull(map.getSupportFragmentManager().findFragmentByTag(WebViewDialogFragment.class.getSimpleName()));
    }

    /** A page released while it loads under a time limit: the limit's end later finds no page to stop. */
    @Test
    public void aPageReleasedWhileLoadingOutlivesItsTimeLimit() {
        // Starts a page load under a one-second limit and releases the layout before the limit
        // ends; idling two seconds runs the limit's end after the release, and the test passes as
        // long as nothing throws.
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        WebViewLayout layout = new WebViewLayout(map);
        layout.init(map);
        layout.setTimeoutInterval(1000);
        WebView web = layout.getWebView();
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1:18080/android_truck/info/news", null);
        layout.release();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A portal's page, outside the service's domains, gets the app's headers but not the member's. */
    @Test
    public void aPortalPageIsLoadedWithoutTheMembersHeaders() {
        // Member headers are saved first, so the check shows they are kept away from this host
        // rather than simply absent.
        Map<String, String> member = new HashMap<>();
        member.put("x-ntj-user-auth-token", "token");
        member.put("x-ntj-user-token-expires", "2099-01-01");
        member.put("x-ntj-user-token-jti", "jti");
        new AuthPrefs(app).saveHeaders(member);
        // The shadow records the additional headers passed with the last loadUrl, which
        // DriveWebView adds on its own.
        WebView web = new DriveWebView(app);
        web.loadUrl("https://portal-one.example/info");

        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        // The app's browser header is still sent to the portal host.
        assertEquals("EXAMPLEMAP/1.0.0/", headers.get("x-sysazo-browser"));
        assertFalse(headers.containsKey("x-ntj-user-auth-token"));
    }

    /**
     * Dating the last launch yesterday makes this launch fall on the next day; the launch link
     * carries gclid next to its url, and the launch must set the flag in the retention
     * preferences.
     */
    @Test
    public void anAdLinksGclidIsRecordedOnTheNextDaysLaunch() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // The date is stored in yyyyMMdd form, e.g. the day before a launch on the 15th is stored
        // as that month's 14th.
        SharedPrefsUtils.putString(app, "retention_firebase", "last_launch_date",
                new SimpleDateFormat("yyyyMMdd").format(yesterday.getTime()));

        // gclid sits in the outer link's query, outside the encoded /showmap path.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("launchapp://app.example/action?url="
                + Uri.encode("/showmap?lat=128448000&lon=503136000") + "&gclid=abc")));

        assertTrue(SharedPrefsUtils.getBoolean(app, "retention_firebase", "is_google_ads", false));
    }

    @Test
    public void aDynamicLinkOpenedOnALaterStartReachesItsScreen() {
        // Sets two app_info preferences as they stand on a start after the first, so this launch
        // counts as a later start.
        SharedPrefsUtils.putBoolean(app, "app_info", "pref_key_is_hidden_initialize", false);
        SharedPrefsUtils.putBoolean(app, "app_info", "app_terms_agreed_5.10.3", true);
        // Play services hands the tapped dynamic link to the app's launcher.
        Intent opened = PlayServices.openDynamicLink(app, Uri.parse("https://truck.page.link/?link="
                + Uri.encode("https://truck.example/link?func=weather_rain") + "&apn=" + app.getPackageName()));
        // The launcher takes the dynamic link, then the task root activity is set up; either may
        // start further activities.
        Robolectric.buildActivity(NTMainSysazo.class, opened).setup();
        Robolectric.buildActivity(MainTaskRootActivity.class).setup();

        // Drains the queue of started activities until the MapActivity intent turns up, skipping
        // any other; an empty queue also ends the loop with null.
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && !MapActivity.class.getName().equals(next.getComponent().getClassName()));
        // The map screen is built from the intent the launch started, and after a second of looper
        // time the weather map must be showing for func=weather_rain.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(map.getActionHandler().isShowing(WeatherMapFragment.class));
    }

    @Test
    public void anAccidentLinkWithDecimalCoordinatesOpensTheAccidentMap() {
        // Coordinates in degrees, not whole milliseconds of arc: the map opens without a point.
        Intent opened = PlayServices.openDynamicLink(app, Uri.parse("https://truck.page.link/?link="
                + Uri.encode("https://truck.example/link?func=accident&lat=35.68&lon=139.76") + "&apn=" + app.getPackageName()));
        // Here MapActivity is built straight from the dynamic-link intent, skipping the launcher,
        // and must show the accident map even though the decimal coordinates give it no point.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(map.getActionHandler().isShowing(TrafficAccidentSpotMapFragment.class));
    }

    @Test
    public void aMapAppsPlaceNameKeepsItsAmpersand() {
        // Uri.encode turns "Tom & Jerry" into Tom%20%26%20Jerry, so the ampersand stays inside the
        // one q value; convertIntent must yield a keyword search carrying the same encoded name.
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode("Tom & Jerry")));
        assertEquals("/freeword/search?keyword=" + Uri.encode("Tom & Jerry"), MapIntentConverter.convertIntent(app, geo));
    }

    /** The gallery of a device with legacy external storage, where the app's way of saving applies: it indexes a written file. */
    public static class LegacyGallery extends ContentProvider {
        /**
         * Static so the test can read what the provider received; it outlives a single test within
         * the class loader, which is why the failure test clears it first.
         */
        static ContentValues indexed;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Copies the values so later changes by the caller cannot alter the record, and
            // answers with a content uri of id 1, as for a successful insert.
            indexed = new ContentValues(values);
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider loaded.
            return true;
        }

        /**
         * Only insert is recorded; queries find nothing, and deletes and updates touch no rows.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void anImageSavedFromAPageIsIndexedInTheGalleryAsTheFileItWrote() throws Exception {
        // Write permission on external storage plus this provider under the media store's
        // authority set up the legacy storage case described above.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(LegacyGallery.class, MediaStore.AUTHORITY);
        // The page's image, on a server of its own.
        HttpServer images = LocalAppServer.imageServer();
        try {
            MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
            // The image comes from the local server's bound port; the loop sleeps 50 ms and idles
            // the looper up to 50 times, about 2.5 seconds in all, until the gallery records an
            // insert.
            SaveImageAction.Companion.saveImage(map, "http://127.0.0.1:" + images.getAddress().getPort() + "/spot.png");
            for (int i = 0; i < 50 && LegacyGallery.indexed == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The DATA column must name an existing file, and the MIME_TYPE column must equal what
            // MimeTypeMap gives for that file's extension, e.g. image/png for a .png name.
            String file = LegacyGallery.indexed.getAsString(MediaStore.MediaColumns.DATA);
            assertTrue(new File(file).isFile());
            assertEquals(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file)),
                    LegacyGallery.indexed.getAsString(MediaStore.MediaColumns.MIME_TYPE));
            // A further idle lets the result dialog show; it counts whether found by its
            // class-name tag or anywhere among the fragments.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(map.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.class.getSimpleName()) != null
                    || map.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AlertDialogFragment));
        } finally {
            // stop(0) shuts the image server down at once, even after a failed assertion.
            images.stop(0);
        }
    }

    /** A download that is no image (the server's error page) shows the failure and writes nothing. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDownloadThatIsNoImageShowsTheFailure() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(LegacyGallery.class, MediaStore.AUTHORITY);
        // Cleared because the static field may still hold an earlier test's insert.
        LegacyGallery.indexed = null;
        // The server answers every path with an empty JSON object, so the download is no image;
        // try-with-resources closes the server after the checks.
        try (LocalAppServer server = new LocalAppServer(path -> "{}")) {
            MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
            SaveImageAction.Companion.saveImage(map, "http://127.0.0.1:18080/spot.png");
            boolean failure = false;
            // Polls up to 50 times, 50 ms apart, for an alert dialog whose parameters carry the
            // save-failure message resource; an alert with any other message does not count.
            for (int i = 0; i < 50 && !failure; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                failure = map.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AlertDialogFragment
                        && ((DialogFragmentParam) f.requireArguments().getSerializable(DialogFragmentBuilder.BUNDLE_DIALOG_FRAGMENT_PARAM))
                        .getMessageResId() == R.string.common_save_image_fault);
            }
            assertTrue(failure);
            // No insert reached the gallery, so nothing was indexed.
            assertEquals(null, LegacyGallery.indexed);
        }
    }
}
