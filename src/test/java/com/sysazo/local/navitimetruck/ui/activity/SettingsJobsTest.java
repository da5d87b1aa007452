/*
 * Drives the map screen's settings, help, opinion, billing, deep-link, analytics and low-memory
 * flows under Robolectric, each test inside a JobScreen opened with try-with-resources so it is
 * closed at the end. Every test starts a flow through one of the activity's action handlers or
 * through link and device, which resolve a URL into an action and start it the way the app does.
 * The tests then act through tap, which finds a text in the dialog windows or the activity's own
 * views and clicks it as a user would. Most checks read the settings singletons or the view tree
 * afterwards.
 */
package com.sysazo.local.navitimetruck.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import app.action2.IntentActionResolver;

import com.sysazo.firebase.common.analytics.FirebaseEventLoggerTest.RecordingAnalytics;
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent;
import com.sysazo.local.navitimetruck.HostDevice;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.help.model.HelpQuestionContactRepositoryImpl;
import com.sysazo.local.navitimetruck.ui.fragment.help.model.HelpQuestionItemType;
import com.sysazo.local.navitimetruck.ui.fragment.help.viewmodel.HelpQuestionContactViewModel;
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.SettingTopFragment;
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type.SettingPageType;
import com.sysazo.local.navitimetruck.ui.fragment.webview.WebViewFragment;
import com.sysazo.local.navitimetruck.ui.widget.webview.DeviceActionFactory;
import com.sysazo.map.MapDataType;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.setting.MapSetting;
import com.sysazo.navi.setting.NaviSetting;
import com.sysazo.util.MemberUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.PlayServices;

/** The settings, help, opinion, membership, log and low-memory jobs from the map screen (README). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.Availability.class)
public class SettingsJobsTest {

    @Test
    public void twoMapSettingsChangeWhatTheMapPartsRead() throws Exception {
        // The false argument gives a free member, as the refused-to-a-free-member test in the
        // traffic tests shows.
        try (JobScreen screen = new JobScreen(false)) {
            screen.map.getSettingActionHandler().showSettingTop();
            screen.texts(t -> t.contains("Display current time title"));
            // The settings open with a confirmation dialog over them; its negative button closes
            // it so the rows below can be tapped.
            tap(screen, screen.map.getString(R.string.setting_post_logging_confirm_dialog_negative_button));
            // The same MapPartsViewer instance is held through the test, so the later asserts show
            // that it reads the changed settings itself, without being rebuilt.
            MapPartsViewer parts = find(screen.map.getWindow().getDecorView(), MapPartsViewer.class);
            assertTrue(parts.isShowCurrentTime());

            // Tapping the row turns the current-time setting off; it starts on, as the assert
            // above shows.
            tap(screen, "Display current time title");
            assertFalse(MapSetting.getInstance(screen.app).isMapCurrentTimeEnabled());
            assertFalse(parts.isShowCurrentTime());

            // the map colour from its list: night
            tap(screen, "Switch map color title");
            tap(screen, "夜");
            assertEquals(MapDataType.MapPaletteMode.NIGHT, MapSetting.getInstance(screen.app).getMapPaletteMode());
            assertTrue(parts.isNightMode());
            // The summary of the colour row now shows the chosen entry.
            screen.texts(t -> t.contains("夜"));
        }
    }

    @Test
    public void theBackgroundNavigationTimerKeepsTheHoursPicked() throws Exception {
        // the timer's row is a paid member's, with background navigation on
        try (JobScreen screen = new JobScreen(true)) {
            screen.map.getSettingActionHandler().showSettingTop();
            tap(screen, screen.map.getString(R.string.setting_post_logging_confirm_dialog_negative_button));
            tap(screen, "Navi navi background title");
            tap(screen, "Navi background timer title");
            tap(screen, "Navi background timer choices 3");
            // Three hours is stored as 10,800,000 milliseconds.
            assertEquals(TimeUnit.HOURS.toMillis(3), NaviSetting.getInstance(screen.app).getNaviBackgroundOffTimerTime());
            // The trailing newline matches only a line ending at "3", so a longer text that starts
            // the same does not pass.
            screen.texts(t -> t.contains("Navi background timer choices 3\n"));
        }
    }

    @Test
    public void aSettingLinkOpensAtItsItemAndABadOneAtTheTop() throws Exception {
        try (JobScreen screen = new JobScreen(false)) {
            // a page the settings do not have: they open at their first page, without the balloon
            link(screen, "/jumpsettingitem?page=maps&section=0&item=9");
            assertEquals(0, screen.fragment(SettingTopFragment.class).getCurrentPageIndex());

            // Closes the first settings screen so that the second link opens a new one instead of
            // reusing it.
            screen.back();
            link(screen, "/jumpsettingitem?page=map&section=0&item=9");
            // settings picks the latest SettingTopFragment, since the one closed above may still
            // be in the manager's list.
            screen.texts(t -> settings(screen).getCurrentPageIndex() == SettingPageType.Map.ordinal());
        }
    }

    @Test
    public void theIconPageSetsTheMapsIconOrDownloadsOne() throws Exception {
        try (JobScreen screen = new JobScreen(false)) {
            // The type and colour pair selects one of the built-in icons.
            device(screen, "device:mylocationicon?type=truck&color=red");
            assertEquals(MapDataType.GpsSuccessMyLocationIcon.model_truck_red, MapSetting.getInstance(screen.app).getSuccessMyLocationIcon());

            // An itemId instead names an icon to download; the wait ends once its id is stored,
            // and the model file must then exist under the app's files directory.
            device(screen, "device:mylocationicon?itemId=dump_truck");
            screen.texts(t -> "dump_truck".equals(MapSetting.getInstance(screen.app).getDownloadMyLocationIconId()));
            assertTrue(new File(screen.app.getFilesDir(), "my_location_icon/dump_truck/dump_truck_texture.fbxes").isFile());
        }
    }

    @Test
    public void helpContactAsksTheServerForTheSupportPage() throws Exception {
        try (JobScreen screen = new JobScreen(false)) {
            // The view model is built directly with the real repository, so the request goes to
            // the server the tests point at.
            HelpQuestionContactViewModel model = new HelpQuestionContactViewModel(screen.map, new HelpQuestionContactRepositoryImpl(screen.app));
            model.onListItemClick(HelpQuestionItemType.FAQ_SUPPORT_NUMBER);
            // The click loads asynchronously; the condition waits for the Success state before its
            // URL is read.
            screen.texts(t -> model.getUiState().getValue() instanceof HelpQuestionContactViewModel.UiState.Success);
            assertEquals("http://127.0.0.1:18080/support/support",
                    ((HelpQuestionContactViewModel.UiState.Success) model.getUiState().getValue()).getBrowserUrl().getUrl());
        }
    }

    @Test
    public void opinionsAreSentAndTheirPageShown() throws Exception {
        try (JobScreen screen = new JobScreen(false)) {
            screen.map.getOptionActionHandler().showHelpOpinionAll();
            // page returns the data the web view was handed, so the assert checks the HTML, not a
            // URL.
            assertTrue(page(screen).contains("<h1>opinion/all</h1>"));
            screen.back();
            screen.map.getOptionActionHandler().showOpinionReport();
            assertTrue(page(screen).contains("<h1>report/opinion</h1>"));
        }
    }

    @Test
    public void aPurchaseFindsNoStoreAndTheMemberStaysFree() throws Exception {
        try (JobScreen screen = new JobScreen(false)) {
            // The billing action is accepted (startAction returns true) even though no store is
            // found.
            assertTrue(device(screen, "device:billing?type=yearly&purchaseId=truck_pro_yearly"));
            screen.texts(t -> t.contains(screen.map.getString(R.string.billing_not_supported)));
            assertEquals(MemberUtils.MemberStatus.FREE, MemberUtils.getMemberStatus(screen.map));
        }
    }

    @Test
    public void aRefusedPartnerLinkIsLoggedToTheServer() throws Exception {
        // The log of requests the server received is written to this file; it may not exist yet,
        // and lines then gives an empty list.
        File kept = new File("target/screens/kept.log");
        try (JobScreen screen = new JobScreen(false)) {
            // Only lines added after this count belong to this test, since the file can hold lines
            // from earlier tests.
            int before = lines(kept).size();
            link(screen, "/function?func=route&goalName=Osaka");
            screen.texts(t -> lines(kept).size() > before);
            // The new line itself is the failure message, so a mismatch shows what was logged.
            assertTrue(lines(kept).get(before), lines(kept).get(before).startsWith("request log: {type=[bizIntentError], code=[invalidUserStatus]"));
        }
    }

    @Test
    @Config(shadows = {PlayServices.Availability.class, RecordingAnalytics.class}, instrumentedPackages = "com.google.firebase.analytics")
    public void theMapScreenSendsTheAppOpenAndTheFirstOpenOnlyOnce() throws Exception {
        String firstOpen = TruckAnalyticsEvent.ListingAds.FIRST_OPEN.getEvent();
        // names is static and shared across activities and tests, so it is cleared before each
        // phase.
        RecordingAnalytics.names.clear();
        try (JobScreen screen = new JobScreen(false)) {
            screen.texts(t -> RecordingAnalytics.names.contains(firstOpen));
            assertTrue(RecordingAnalytics.names.contains("app_open"));

            // the map screen started again: the app open only
            RecordingAnalytics.names.clear();
            // A second MapActivity in the same app process: the first-open event must not be sent
            // again, while app_open is.
            Robolectric.buildActivity(MapActivity.class).setup();
            screen.texts(t -> RecordingAnalytics.names.contains("app_open"));
            assertFalse(RecordingAnalytics.names.contains(firstOpen));
        }
    }

    @Test
    public void lowMemoryOverAPageRecommendsARestart() throws Exception {
        try (JobScreen screen = new JobScreen(false)) {
            screen.map.getOptionActionHandler().showInfoNewsPage();
            screen.fragment(WebViewFragment.class);
            // the start-up page the server's start-up information opens over a later start is closed first
            tap(screen, screen.map.getString(R.string.common_text_close));
            // The low-memory callback goes to the application, which shows the restart dialog over
            // the current page.
            screen.app.onLowMemory();
            tap(screen, screen.map.getString(R.string.low_memory_recommend_restart_dialog_ok));
            // The restart is started through the application context, so its intent is read from
            // the application's shadow.
            Intent restart = shadowOf(screen.app).getNextStartedActivity();
            assertEquals(AppRestartActivity.class.getName(), restart.getComponent().getClassName());
        }
    }

    private static void link(JobScreen screen, String path) {
        // The action string and the "nturl" extra make the intent the app's relative-URL link;
        // path carries the query the link handler parses.
        Intent link = new Intent("com.sysazo.action.NTRELATIVE").putExtra("nturl", path);
        new AbstractActionHandlerBridge(screen.map, screen.map).startAction(IntentActionResolver.resolve(link, screen.map, screen.map));
        // Runs what the action posted to the main looper, advancing Robolectric's clock by 500 ms
        // so delayed work also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The settings page shown last. */
    private static SettingTopFragment settings(JobScreen screen) {
        // reduce keeps the last matching fragment in the manager's list; orElseThrow fails the
        // test when none is open.
        return (SettingTopFragment) screen.map.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SettingTopFragment).reduce((a, b) -> b).orElseThrow();
    }

    private static boolean device(JobScreen screen, String url) {
        // The result tells whether the action was started at all, which the purchase test asserts.
        boolean started = new AbstractActionHandlerBridge(screen.map, screen.map).startAction(DeviceActionFactory.create(url, screen.map));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return started;
    }

    /** The page the web view was handed (its HTML, once loaded). */
    private static String page(JobScreen screen) throws Exception {
        // The condition holds only once a WebViewFragment with a view exists and its web view has
        // been handed data through loadData.
        screen.texts(t -> web(screen) != null && shadowOf(web(screen)).getLastLoadData() != null);
        return shadowOf(web(screen)).getLastLoadData().data;
    }

    private static WebView web(JobScreen screen) {
        // Takes the first WebViewFragment's view; a fragment whose view is not yet created gives
        // null here, not an exception.
        View view = screen.map.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WebViewFragment).map(f -> f.getView()).findFirst().orElse(null);
        return view == null ? null : find(view, WebView.class);
    }

    /** Taps the row or button showing the text, in the topmost window, as a user taps it. */
    private static void tap(JobScreen screen, String text) throws Exception {
        // The text may be in a dialog's window rather than the activity's, so either source
        // satisfies the wait.
        screen.texts(t -> t.contains(text) || !dialogTexts(text).isEmpty());
        List<View> windows = dialogTexts(text);
        // A match in a dialog window wins over the activity's views, since a dialog covers them.
        View view = windows.isEmpty() ? findText(screen.map.getWindow().getDecorView(), text) : windows.get(0);
        // Climbs from the text to the first clickable ancestor, or stops at a list row, whose
        // clicks go through the list and not the row.
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            // performItemClick with the row's position reaches the list's OnItemClickListener, as
            // a real tap on the row would; the id passed is 0.
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static List<View> dialogTexts(String text) {
        // The roots are walked from the end of the list, so found.get(0) comes from the last root
        // that shows the text, which tap takes as the topmost.
        List<View> roots = HostDevice.windows();
        List<View> found = new java.util.ArrayList<>();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = findText(roots.get(i), text);
            if (view != null) {
                found.add(view);
            }
        }
        return found;
    }

    private static View findText(View view, String text) {
        // A hidden view or subtree is skipped, so text in a closed page or collapsed row is never
        // tapped.
        if (!view.isShown()) {
            return null;
        }
        // contentEquals compares the characters of any CharSequence, including styled text,
        // against the wanted string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first, returning the first match in pre-order; unlike findText it does not skip hidden
     * views.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> lines(File file) {
        try {
            // A missing file counts as empty, so the line count before a request can be zero.
            return file.isFile() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : List.of();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
