package com.sysazo.firebase.common.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = FirebaseEventLoggerTest.RecordingAnalytics.class,
        instrumentedPackages = "com.google.firebase.analytics")
public class FirebaseEventLoggerTest {

    /** Records what reaches Firebase Analytics (no measurement service under the test host). */
    @Implements(FirebaseAnalytics.class)
    public static class RecordingAnalytics {
        static final List<String> names = new ArrayList<>();
        static final List<Bundle> bundles = new ArrayList<>();

        @Implementation
        protected void logEvent(String name, Bundle params) {
            names.add(name);
            bundles.add(params);
        }
    }

    @Before
    public void setUp() {
        RecordingAnalytics.names.clear();
        RecordingAnalytics.bundles.clear();
        FirebaseEventLogger.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void eventCarriesItsParametersAndTheTimeOfDay() {
        FirebaseEventLogger.logEvent(new AnalyticsEvent.MileageUpdateEvent(120L));
        FirebaseEventLogger.logEvent(new AnalyticsEvent.PushAllowedEvent(true));

        assertEquals(TruckAnalyticsEvent.ListingAds.MILEAGE_UPDATE.getEvent(), RecordingAnalytics.names.get(0));
        Bundle mileage = RecordingAnalytics.bundles.get(0);
        assertEquals(120L, mileage.getLong("points"));
        assertTrue(mileage.containsKey("nt_timestamp_of_day"));
        assertTrue(mileage.containsKey("timestamp"));

        // Booleans go out as strings.
        assertEquals("true", RecordingAnalytics.bundles.get(1).getString("enabled"));
    }

    @Test
    public void tooManyParametersDropTheEvent() {
        Bundle bundle = new Bundle();
        for (int i = 0; i < 25; i++) {
            bundle.putString("p" + i, "v");
        }
        FirebaseEventLogger.logEventWithBundle("nt_event", bundle);
        FirebaseEventLogger.logEventWithParam("nt_event", "nt_from", "");

        assertEquals(1, RecordingAnalytics.names.size());
        assertEquals(2, RecordingAnalytics.bundles.get(0).size());
    }
}
