/*
 * Shows the app's own toast without an activity, using both the text and the string-resource
 * constructors. The test passes if neither show call nor the later timers throw.
 */
package com.sysazo.local.navitimetruck.ui.widget.toast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sysazo.local.navitimetruck.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's own toast drawn over an activity's content. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OriginalStyleToastTest {

    @Test
    public void withoutAnActivityTheToastShowsNothingAndEnds() {
        // One toast gets a y offset of 0 and the other gets null, so both offset cases are
        // exercised.
        new OriginalStyleToast((Activity) null, "message").show(OriginalStyleToast.Duration.LENGTH_SHORT, OriginalStyleToast.Gravity.BOTTOM, 0);
        new OriginalStyleToast((Activity) null, R.string.map_toast_passed_via_spot_message).show(OriginalStyleToast.Duration.LENGTH_SHORT, OriginalStyleToast.Gravity.CENTER, null);
        // Advances the main looper by three seconds, enough for any pending show or dismiss work
        // to run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }
}
