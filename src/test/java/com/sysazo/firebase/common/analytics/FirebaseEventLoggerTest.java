/*
 * Replaces FirebaseAnalytics.logEvent with a Robolectric shadow that records each event name and
 * bundle in static lists. One test runs the member status refresh against a local server and polls
 * the main looper until the mileage event appears. The other feeds FirebaseEventLogger an
 * oversized bundle and then a one-parameter event, and checks what reaches Analytics. The lists
 * are static, so setUp clears them before every test.
 */
package com.sysazo.firebase.common.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sysazo.net.LocalAppServer;
import com.sysazo.util.MemberUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * instrumentedPackages makes Robolectric instrument the analytics package, which the shadow needs
 * to replace a class outside the Android framework.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FirebaseEventLoggerTest.RecordingAnalytics.class, instrumentedPackages = "com.google.firebase.analytics")
public class FirebaseEventLoggerTest {

    /** Records what reaches Firebase Analytics (no measurement service under the test host). */
    @Implements(FirebaseAnalytics.class)
    public static class RecordingAnalytics {
        /**
         * Parallel lists: the name at index i belongs with the bundle at index i.
         */
        public static final List<String> names = new ArrayList<>();
        public static final List<Bundle> bundles = new ArrayList<>();

        @Implementation
        protected void logEvent(String name, Bundle params) {
            names.add(name);
            bundles.add(params);
        }

        /** The parameters of the first event of that name, or null. */
        public static Bundle first(String name) {
            // indexOf finds the first match, so a repeated event returns its earliest bundle.
            int index = names.indexOf(name);
            return index < 0 ? null : bundles.get(index);
        }
    }

    /**
     * Only the mileage test creates a server, so it stays null otherwise and tearDown checks for
     * that.
     */
    private LocalAppServer server;

    @Before
    public void setUp() {
        // The lists are static and outlive each test instance.
        RecordingAnalytics.names.clear();
        RecordingAnalytics.bundles.clear();
    }

    @After
    public void tearDown() {
        if (server != null) {
            // Closing frees the server for the next test.
            server.close();
        }
    }

    @Test
    public void memberStatusRefreshLogsTheMileageItsServerGives() throws Exception {
        // The app's server (url.txt: 127.0.0.1:18080) answers the status check.
        server = new LocalAppServer(path ->
                "{\"mileageInfo\":{\"isMileageMember\":true,\"mileagePoint\":120,\"canDisplay\":true}}");

        // The app started (its onCreate set up the logger); the member status refresh is its caller.
        Context context = RuntimeEnvironment.getApplication();
        MemberUtils.refreshMemberStatus(context);
        String update = TruckAnalyticsEvent.ListingAds.MILEAGE_UPDATE.getEvent();
        // At most 100 rounds of 50 ms (about 5 s); each round idles the main looper so work posted
        // there runs. If the event never comes, first returns null and the getLong below fails the
        // test.
        for (int i = 0; i < 100 && RecordingAnalytics.first(update) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Bundle mileage = RecordingAnalytics.first(update);
        // 120 is the server's mileagePoint, stored as a long.
        assertEquals(120L, mileage.getLong("points"));
        assertTrue(mileage.containsKey("nt_timestamp_of_day"));
        assertTrue(mileage.containsKey("timestamp"));
    }

    @Test
    public void tooManyParametersDropTheEvent() {
        Bundle bundle = new Bundle();
        for (int i = 0; i < 25; i++) {
            bundle.putString("p" + i, "v");
        }
        FirebaseEventLogger.logEventWithBundle("nt_event", bundle);
        FirebaseEventLogger.logEventWithParam("nt_event", "nt_from", "");

        // One event reached Analytics, so the 25-parameter event was dropped and the second one
        // passed. Its bundle holds 2 entries for one given parameter, so the logger added one
        // entry of its own.
        assertEquals(1, RecordingAnalytics.names.size());
        assertEquals(2, RecordingAnalytics.bundles.get(0).size());
    }
}
