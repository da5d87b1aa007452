/*
 * Checks on a real MapActivity that the spot detail tutorial page opens on request, closes from
 * its close button, and is not shown again once closed. Each step idles the main looper, because
 * the page change only shows once the looper has run its queued work. tearDown resets the static
 * settings registry so the next test's map screen starts from scratch.
 */
package com.sysazo.tutorial;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity;
import com.sysazo.local.navitimetruck.ui.fragment.tutorial.TutorialFragment;

import com.sysazo.libra.core.LibraSettingRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialManagerTest {

    /** The map screen's navigation engine stays set up in this sandbox's statics; a new process starts without it. */
    @After
    public void tearDown() {
        LibraSettingRegistry.reset();
    }

    @Test
    public void spotDetailTutorialShowsUntilClosedAndNotAgain() {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();

        // As the spot detail screen asks for it.
        activity.getTutorialHandler().showTutorialFragment(TutorialType.SPOT_DETAIL_MIDDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getTutorialPageController().getCurrentPage() instanceof TutorialFragment);

        // The tutorial is closed through the button's click, and the second request below relies
        // on that click having recorded the close.
        activity.findViewById(R.id.tutorial_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getTutorialPageController().getCurrentPage());

        activity.getTutorialHandler().showTutorialFragment(TutorialType.SPOT_DETAIL_MIDDLE);
        shadowOf(Looper.getMainLooper()).idle();
        // The same request now leaves no page, so the close is remembered rather than only hiding
        // the page once.
        assertNull(activity.getTutorialPageController().getCurrentPage());
    }
}
