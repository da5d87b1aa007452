/*
 * Checks under Robolectric that background guidance posts its notification once the map screen
 * pauses and that the notification's pause action reaches the manifest's receiver. It also checks
 * that a bind abandoned before connecting is undone. setUp clears the recorded analytics events
 * and registers the real service's binder for binds of BackgroundNaviService, so the app's
 * bindService gets a connection in the sandbox. Each test builds MapActivity before taking the
 * navigation controller from the application.
 */
package com.sysazo.service.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.sysazo.application.TruckApplication;
import com.sysazo.firebase.common.analytics.FirebaseEventLoggerTest.RecordingAnalytics;
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity;
import com.sysazo.navi.manager.LibraManager;
import com.sysazo.navi.setting.NaviSetting;
import com.sysazo.notification.NavigationControlReceiver;
import com.sysazo.notification.TruckNotificationChannel;

import com.sysazo.libra.core.LibraSettingRegistry;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingAnalytics.class, instrumentedPackages = "com.google.firebase.analytics")
public class BackgroundNaviServiceTest {

    private TruckApplication app;

    @Before
    public void setUp() {
        // RecordingAnalytics keeps its events in static lists that outlive a test, so without
        // clearing them the lookup of the first tap event could match an event from an earlier
        // test.
        RecordingAnalytics.names.clear();
        RecordingAnalytics.bundles.clear();
        app = (TruckApplication) RuntimeEnvironment.getApplication();
        // The system answers the app's bind with the service's own binder.
        BackgroundNaviService service = Robolectric.buildService(BackgroundNaviService.class).create().get();
        // Without a registered binder the shadow application has nothing to hand to the app's
        // connection, so the service would never count as connected.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BackgroundNaviService.class),
                service.onBind(new Intent(app, BackgroundNaviService.class)));
    }

    /** The map screen's navigation engine stays set up in this sandbox's statics; a new process starts without it. */
    @After
    public void tearDown() {
        LibraSettingRegistry.reset();
    }

    @Test
    public void navigatingInTheBackgroundPostsTheNotificationWhosePauseReachesTheReceiver() throws Exception {
        // Background guidance is on in the settings; the map screen creates the navigation context and
        // navigation starts.
        NaviSetting.getInstance(app).saveNaviBackgroundNaviEnabled(true);
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class).setup();
        LibraManager controller = (LibraManager) app.getNaviController();
        controller.startNavigationService();
        // Idling runs the bind and connection callbacks queued on the main looper, so the service
        // is connected before the screen pauses.
        shadowOf(Looper.getMainLooper()).idle();
        // The map screen goes to the background.
        map.pause();

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // A null here means pausing the map screen did not post the notification under the id this
        // test expects.
        Notification notification = shadowOf(manager).getNotification(100000);
        assertNotNull(notification);
        // The channel is compared with the string resource the channel enum names, so a
        // notification posted on another channel fails here.
        assertEquals(app.getString(TruckNotificationChannel.BACKGROUND_NAVI.getId()), notification.getChannelId());
        assertEquals(app.getString(R.string.navi_notification_navigating_description),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The indexes below assume exactly two actions, with pause first and end second.
        assertEquals(2, notification.actions.length);
        assertEquals(app.getString(R.string.navi_notification_pause_button_title), notification.actions[0].title.toString());
        assertEquals(app.getString(R.string.navi_notification_end_button_title), notification.actions[1].title.toString());

        // getSavedIntent reads the intent wrapped in the PendingIntent without sending it.
        Intent pause = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(NavigationControlReceiver.NaviAction.PAUSE_NAVIGATION.name(), pause.getAction());
        // The query matches only the action and the package, so exactly one result means the
        // manifest declares one receiver for it: none would drop the tap, and two would handle it
        // twice.
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(new Intent(pause.getAction()).setPackage(app.getPackageName()), 0).size());
        Intent end = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
        assertEquals(NavigationControlReceiver.NaviAction.END_NAVIGATION.name(), end.getAction());

        // Tapping pause reaches the manifest's receiver, which reports a background tap.
        notification.actions[0].actionIntent.send();
        // send only queues the broadcast, and idling delivers it so the receiver has logged its
        // event before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        Bundle tap = RecordingAnalytics.first(TruckAnalyticsEvent.Navigation.NOTIFICATION_BG_TAP.getEvent());
        // If the tap event is missing, the failure message lists every event name that was
        // recorded.
        assertNotNull(RecordingAnalytics.names.toString(), tap);
        assertEquals("pause", tap.getString("content"));
    }

    @Test
    public void navigationEndingBeforeTheServiceConnectsUnbindsIt() {
        Robolectric.buildActivity(MapActivity.class).setup();
        LibraManager controller = (LibraManager) app.getNaviController();
        // The baseline is taken after the map screen is set up, so only connections left by the
        // start and stop pair change the count.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        // Navigation ends before the system has handed over the service's binder.
        controller.startNavigationService();
        // Stop runs before the looper idles, so the binder has not yet been handed over. The count
        // must still return to the baseline, meaning the pending bind was undone.
        controller.stopNavigationService();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());
    }
}
