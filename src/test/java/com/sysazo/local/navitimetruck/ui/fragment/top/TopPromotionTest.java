/*
 * Checks that the top screen shows a promotion banner and that closing it blocks the banner from
 * showing again. A local app server answers the getting-started request with one promotion for all
 * members, and a separate image server serves the banner picture. The map activity is then polled
 * until the banner view appears. Clicking the delete button must make StartupWebManager report
 * that no promotion can be shown.
 */
package com.sysazo.local.navitimetruck.ui.fragment.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.sysazo.contents.action.startup.StartupWebManager;
import com.sysazo.libra.core.LibraSettingRegistry;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity;
import com.sysazo.net.LocalAppServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The top screen's promotion banner from the start-up information, hidden for a while once closed. */
@RunWith(RobolectricTestRunner.class)
public class TopPromotionTest {

    @After
    public void tearDown() {
        // Clears registry settings left by the test so the next test starts from defaults.
        LibraSettingRegistry.reset();
    }

    @Test
    public void aPromotionForEveryMemberShowsOnTheTopScreenUntilClosed() throws Exception {
        // Gives the banner a reachable image URL, so loading the promotion does not fail on its
        // picture.
        HttpServer images = LocalAppServer.imageServer();
        String banner = "http://127.0.0.1:" + images.getAddress().getPort() + "/banner.png";
        // Only paths ending in android/gettingstarted get the one-item promotion list, with
        // targets ALL; every other request gets an empty JSON object.
        try (LocalAppServer server = new LocalAppServer(path -> path.endsWith("android/gettingstarted")
                ? "{\"topPromotionItems\":[{\"serial\":\"1\",\"imageUrl\":\"" + banner
                        + "\",\"openUrl\":\"device:popupwebview\",\"targets\":\"ALL\"}]}"
                : "{}")) {
            MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
            View promotion = null;
            // Polls up to 100 times, 50 ms apart, which is about five seconds. Each round idles
            // the main looper so posted start-up work runs, then looks the view up again, since it
            // may not exist yet.
            for (int i = 0; i < 100 && (promotion == null || promotion.getVisibility() != View.VISIBLE); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                promotion = map.findViewById(R.id.top_promotion_layout);
            }
            assertEquals(View.VISIBLE, promotion.getVisibility());

            // Closed, it stays hidden for the hidden time Remote Config gives.
            map.findViewById(R.id.top_promotion_delete_button).performClick();
            assertFalse(StartupWebManager.canShowPromotion());
        } finally {
            // Stops the image server even when an assertion fails, because the try-with-resources
            // block closes only the app server.
            images.stop(0);
        }
    }
}
