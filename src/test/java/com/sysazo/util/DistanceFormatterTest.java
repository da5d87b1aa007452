/*
 * Compares DistanceFormatter's output for metre inputs with the app's own format strings, each
 * filled with the expected number. The test therefore checks the unit choice and the truncation,
 * not the strings' wording. The plain Application keeps the app's own application class from
 * starting.
 */
package com.sysazo.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sysazo.local.navitimetruck.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DistanceFormatterTest {

    /**
     * Below 1 km metres, below 100 km kilometres truncated to one decimal, beyond that whole
     * kilometres; the thresholds use the absolute value.
     */
    @Test
    public void picksUnitByAbsoluteDistanceAndTruncates() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.binding_meter, 999),
                DistanceFormatter.formatDistance(context, 999));
        // 12399 m is 12.399 km; truncation gives 12.3, where rounding would give 12.4.
        assertEquals(context.getString(R.string.binding_kilo_meter, 12.3f),
                DistanceFormatter.formatDistance(context, 12399));
        // The absolute value 1550 is over 1 km, so the unit is kilometres, and -1.55 truncated
        // toward zero gives -1.5.
        assertEquals(context.getString(R.string.binding_kilo_meter, -1.5f),
                DistanceFormatter.formatDistance(context, -1550));
        // 123456 m is 123.456 km, over 100, so only the whole kilometres (123) are shown.
        assertEquals(context.getString(R.string.binding_kilo_meter_long, 123),
                DistanceFormatter.formatDistance(context, 123456));
    }
}
