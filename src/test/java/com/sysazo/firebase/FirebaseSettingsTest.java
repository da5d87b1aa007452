/*
 * Checks that the application start has set up the default FirebaseApp from the settings resource
 * with the expected project id, and that Crashlytics then accepts a user id.
 */
package com.sysazo.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's Firebase start (FirebaseApp from the settings resource, then Crashlytics), as TruckApplication runs it. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseSettingsTest {

    @Test
    public void firebaseStartsFromTheSettingsResource() {
        // FirebaseApp.getInstance throws IllegalStateException when no default app was
        // initialized.
        FirebaseApp app = FirebaseApp.getInstance();

        assertNotNull(app);
        assertEquals("truck-local", app.getOptions().getProjectId());
        // There is no assertion; this line fails the test only if Crashlytics cannot be obtained
        // or used.
        FirebaseCrashlytics.getInstance().setUserId("member");
    }
}
