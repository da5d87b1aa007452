/*
 * Checks that the map screen shows its tutorial balloons in turn, one per start, and shows none
 * once both are recorded as shown. Each start builds a fresh MapActivity in the same Robolectric
 * application. The shown flags therefore carry over from one start to the next, and each start's
 * result is read back as the application's latest popup window.
 */
package com.sysazo.balloon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.PopupWindow;

import com.sysazo.local.navitimetruck.ui.activity.MapActivity;
import com.sysazo.util.SharedPrefsUtils;

import com.sysazo.libra.core.LibraSettingRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TutorialBalloonTest {

    /**
     * Builds and resumes a new map screen, then advances the main looper's clock by one second so
     * that delayed work posted during start-up runs. It returns the newest popup the application
     * has seen, which is the one left by an earlier start if this start showed none.
     */
    private static PopupWindow startMapScreen(Application app) {
        Robolectric.buildActivity(MapActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(app).getLatestPopupWindow();
    }

    /** The map screen's navigation engine stays set up in this sandbox's statics; a new process starts without it. */
    @After
    public void tearDown() {
        LibraSettingRegistry.reset();
    }

    @Test
    public void topScreenBalloonsShowOnceEach() {
        Application app = RuntimeEnvironment.getApplication();
        // Not the first launch: the welcome page was shown before.
        SharedPrefsUtils.putInt(app, "app_info", "key_showed_welcome_web_view_count", 1);

        PopupWindow routePlan = startMapScreen(app);
        assertNotNull(routePlan);
        assertTrue(TutorialBalloon.isShown(app, Shape.TOP_ROUTE_PLAN));
        assertFalse(TutorialBalloon.isShown(app, Shape.TOP_DRAWER));

        // The second start must yield a different popup because the route plan balloon is already
        // marked as shown, so only the drawer balloon is left.
        PopupWindow drawer = startMapScreen(app);
        assertNotSame(routePlan, drawer);
        assertTrue(TutorialBalloon.isShown(app, Shape.TOP_DRAWER));

        // Both were shown: the next start shows none.
        assertSame(drawer, startMapScreen(app));
    }
}
