/*
 * Checks that starting the manifest's application creates every notification channel and channel
 * group, then spot-checks the group, vibration and importance of three channels. Channel ids are
 * string resources, so each lookup first resolves getId() through the context.
 */
package com.sysazo.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.sysazo.application.TruckApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationChannelSetupTest {

    @Test
    public void appStartCreatesEveryChannelInItsGroup() {
        // The manifest's application started: its onCreate registers the channels.
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric builds the manifest's application class when no other is configured, so its
        // onCreate has already run by this point.
        assertTrue(context instanceof TruckApplication);

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // As many groups and channels exist as the two enums have constants.
        assertEquals(TruckNotificationChannelGroup.values().length, manager.getNotificationChannelGroups().size());
        assertEquals(TruckNotificationChannel.values().length, manager.getNotificationChannels().size());

        NotificationChannel notice = manager.getNotificationChannel(context.getString(TruckNotificationChannel.NOTICE.getId()));
        assertNotNull(notice);
        assertEquals(TruckNotificationChannelGroup.NOTICE.mGroupId, notice.getGroup());
        assertFalse(notice.shouldVibrate());

        NotificationChannel navigation = manager.getNotificationChannel(context.getString(TruckNotificationChannel.BACKGROUND_NAVI.getId()));
        assertEquals(TruckNotificationChannelGroup.APP_FUNCTION.mGroupId, navigation.getGroup());
        // Background navigation sits in the app-function group at low importance.
        assertEquals(NotificationManager.IMPORTANCE_LOW, navigation.getImportance());

        NotificationChannel friends = manager.getNotificationChannel(context.getString(TruckNotificationChannel.FRIENDS_REQUEST.getId()));
        // Friend requests vibrate, unlike notices.
        assertTrue(friends.shouldVibrate());
    }
}
