/*
 * Checks two rules of MileageNotificationHelper against the app's real string resources: which
 * member phrase a 1-based index picks, wrapping back to the first past the end, and the 10,000
 * cut-off below which a distance counts as too short.
 */
package com.sysazo.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sysazo.contents.action.mileage.MileageInformationHelper;
import com.sysazo.local.navitimetruck.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plain Application replaces the manifest's one, so the app's own start-up code does not run for
 * these checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MileageNotificationHelperTest {

    @Test
    public void phrasesRotateAndStartOverPastTheLast() {
        Context context = RuntimeEnvironment.getApplication();
        String[] phrases = context.getResources().getStringArray(R.array.mileageMemberPhrases);
        MileageNotificationHelper helper = new MileageNotificationHelper(context);

        // The first increment gives 1, and index 1 picks phrases[0], so indices count from one.
        int index = helper.incrementPhraseIndex();
        assertEquals(1, index);
        assertEquals(phrases[0], helper.getPhrase(index, MileageInformationHelper.MemberStatus.MEMBER));

        // Past the last phrase the first one comes again and the rotation restarts from it.
        assertEquals(phrases[0], helper.getPhrase(phrases.length + 1, MileageInformationHelper.MemberStatus.MEMBER));
        assertEquals(2, helper.incrementPhraseIndex());
    }

    @Test
    public void distancesUnderTenKilometresAreTooShort() {
        MileageNotificationHelper helper = new MileageNotificationHelper(RuntimeEnvironment.getApplication());

        // The boundary is exclusive: 9,999 is too short, exactly 10,000 is not.
        assertTrue(helper.isDistanceTooShort(9_999L));
        assertFalse(helper.isDistanceTooShort(10_000L));
    }
}
