package com.sysazo.local.navitimetruck.ui.fragment.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.sysazo.libra.core.LibraSettingRegistry;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity;
import com.sysazo.net.LocalAppServer;
import com.sysazo.util.SharedPrefsUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The review prompts: a start's (the tenth start, more than two days after the first, when the server allows it) and
 * a navigation end's (the third end, handed to Play's in-app review API).
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewPromotionTest {

    @After
    public void tearDown() {
        com.sysazo.local.navitimetruck.HostDevice.end();
        LibraSettingRegistry.reset();
    }

    @Test
    public void theTenthStartAsksForAReviewOnceTheServerAllowsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Nine starts so far, the first three days ago.
        ReviewPromotionUtils.setStartupCount(app, 9);
        SharedPrefsUtils.putString(app, "app_info", "PREF_KEY_FIRST_ACTIVE_DATE", new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - 3 * 86_400_000L)));
        try (LocalAppServer server = new LocalAppServer(path -> path.endsWith("android/gettingstarted")
                ? "{\"reviewPromotion\":true}" : "{}")) {
            MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
            AppEvaluationDialogFragment prompt = null;
            for (int i = 0; i < 100 && prompt == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                for (Fragment f : map.getSupportFragmentManager().getFragments()) {
                    prompt = f instanceof AppEvaluationDialogFragment ? (AppEvaluationDialogFragment) f : prompt;
                }
            }
            assertNotNull(prompt);

            // Rating it leaves for the store's page, and the prompt is not asked again.
            prompt.getDialog().findViewById(R.id.cheer_button).performClick();
            Intent store = shadowOf(app).getNextStartedActivity();
            assertEquals("market", store.getData().getScheme());
            assertFalse(ReviewPromotionUtils.INSTANCE.canShowReviewPromotion(app));
        }
    }

    @Test
    public void aThirdNavigationEndHandsTheReviewRequestToPlay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The third navigation ended without a reroute the user did not ask for, the first start three days ago.
        ReviewPromotionUtils.setNavigationEndedCount(app, 3);
        ReviewPromotionUtils.setIsUnintentionalReroute(app, false);
        SharedPrefsUtils.putString(app, "app_info", "PREF_KEY_FIRST_ACTIVE_DATE", new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - 3 * 86_400_000L)));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(new NavigationEndedInAppReviewHelper(activity).fireReviewIfNeed());

        // Play's review API binds the store's review service; the host has no store, so no review completes.
        Intent bound = null;
        for (int i = 0; i < 100 && bound == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            bound = shadowOf(app).getNextStartedService();
        }
        assertNotNull(bound);
        assertEquals("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE", bound.getAction());
        assertFalse(SharedPrefsUtils.getBoolean(app, "in_app_review", "pref_key_navigation_ended_in_app_review_completed", false));
    }
}
