/*
 * Follows a device-action timer from link to firing: a deep link opened on the launcher carries a
 * setuptimer action, the map screen runs it when it resumes, the timer schedules an RTC_WAKEUP
 * alarm for TimerActionReceiver, and firing that alarm runs the saved action and empties the
 * store. A Remote Config shadow turns chosen flags off, and a recording analytics shadow captures
 * each event's bundle so the tests can check what was reported. The second test covers two
 * refusals: the flag switched off, and a free member when only paid tiers are targeted.
 */
package com.sysazo.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sysazo.application.TruckApplication;
import com.sysazo.firebase.common.analytics.FirebaseEventLoggerTest.RecordingAnalytics;
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent;
import com.sysazo.local.navitimetruck.NTMainSysazo;
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity;
import com.sysazo.local.navitimetruck.ui.widget.webview.DeviceActionFactory;

import com.sysazo.libra.core.LibraSettingRegistry;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.HashSet;
import java.util.Set;

/**
 * The Firebase packages are listed as instrumented so Robolectric can apply the two shadows to
 * their classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SetupTimerHelperTest.ServerRemoteConfig.class, RecordingAnalytics.class},
        instrumentedPackages = {"com.google.firebase.remoteconfig", "com.google.firebase.analytics"})
public class SetupTimerHelperTest {

    /** Plays the Remote Config backend: the flags the test lists are off, the rest keep the app's defaults. */
    @Implements(FirebaseRemoteConfig.class)
    public static class ServerRemoteConfig {
        /**
         * Static and shared by every test, so setUp clears it.
         */
        static final Set<String> disabled = new HashSet<>();
        @RealObject
        private FirebaseRemoteConfig real;

        @Implementation
        protected boolean getBoolean(String key) {
            // A listed key reads as false; any other key falls through to the real getBoolean, so
            // unlisted flags keep the app's default values.
            return !disabled.contains(key) && reflector(Defaults.class, real).getBoolean(key);
        }

        @ForType(FirebaseRemoteConfig.class)
        interface Defaults {
            /**
             * Direct calls the real FirebaseRemoteConfig method rather than this shadow, so the
             * fallback does not loop back into it.
             */
            @Direct
            boolean getBoolean(String key);
        }
    }

    @Before
    public void setUp() {
        // The shadows' lists are static and carry over between tests in this process, so each test
        // starts with them empty.
        ServerRemoteConfig.disabled.clear();
        RecordingAnalytics.names.clear();
        RecordingAnalytics.bundles.clear();
    }

    /** The map screen's navigation engine stays set up in this sandbox's statics; a new process starts without it. */
    @After
    public void tearDown() {
        com.sysazo.local.navitimetruck.HostDevice.end();
        // The settings registry is reset along with the host device, before the next test builds a
        // map screen.
        LibraSettingRegistry.reset();
    }

    @Test
    public void timerLinkSchedulesTheTimerReceiverAfterItsSeconds() throws Exception {
        TruckApplication app = (TruckApplication) RuntimeEnvironment.getApplication();
        String action = "device:lamp?id=1&url=" + Uri.encode("https://host/on");
        // The action is encoded into the timer's actionUri and the timer into the link's url, and
        // the action's own url is encoded inside it too, so each layer is decoded once on the way
        // in.
        String timer = "device:setuptimer?time=30&targets=ALL&actionUri=" + Uri.encode(action);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("launchnavitime://navitimetruck/device_function?url=" + Uri.encode(timer)));

        // The launcher keeps the link; the map screen runs it when it resumes.
        Robolectric.buildActivity(NTMainSysazo.class, link).setup();
        // before and after bracket the map screen's start, so the 30 second trigger must fall
        // between before + 30000 and after + 30000; if the start ran from t to t + 40 ms, any
        // trigger in that 40 ms window passes.
        long before = System.currentTimeMillis();
        Robolectric.buildActivity(MapActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        long after = System.currentTimeMillis();

        // Set while the map screen started, 30 s ahead.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 30_000L && alarm.getTriggerAtMs() <= after + 30_000L);
        ComponentName receiver = shadowOf(alarm.operation).getSavedIntent().getComponent();
        assertEquals(SetupTimerHelper.TimerActionReceiver.class.getName(), receiver.getClassName());
        // The receiver must be declared in the manifest, or get(0) fails.
        assertNotNull(app.getPackageManager().queryBroadcastReceivers(new Intent().setComponent(receiver), 0).get(0));

        // The set timer is reported with the device, its command and the member's tier.
        Bundle set = RecordingAnalytics.first(TruckAnalyticsEvent.DeviceActionTimer.SET_COMPLETE.getEvent());
        assertEquals("lamp", set.getString("content_type"));
        assertEquals("on", set.getString("content"));
        // FREE, because no account headers were saved in this test.
        assertEquals("FREE", set.getString("value"));

        // Fired while the map screen is open, the receiver runs the saved action there and clears it.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the saved action runs, ACTION_START is logged with the same device as the set
        // event.
        assertEquals("lamp", RecordingAnalytics.first(TruckAnalyticsEvent.DeviceActionTimer.ACTION_START.getEvent()).getString("content_type"));
        assertEquals("", new SetupTimerHelper.TimerActionStore(app).getActionUri());
    }

    @Test
    public void noTimerForAFreeMemberWhenPaidTiersAreTargetedOrWhileRemoteConfigKeepsItOff() {
        TruckApplication app = (TruckApplication) RuntimeEnvironment.getApplication();
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        AbstractActionHandlerBridge bridge = new AbstractActionHandlerBridge(map, map);
        // The action goes straight to the bridge here rather than through a link, so it needs only
        // this one encoding inside the timer uri.
        String action = Uri.encode("device:lamp?id=1&url=" + Uri.encode("https://host/on"));

        // Off by the server's config.
        ServerRemoteConfig.disabled.add("DEVICE_ACTION_SETUP_TIMER_ENABLE");
        bridge.startAction(DeviceActionFactory.create("device:setuptimer?time=30&targets=ALL&actionUri=" + action, map));
        // No alarm at all: with the flag off, nothing is scheduled.
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());

        // On (the app's default), but only for paid tiers.
        ServerRemoteConfig.disabled.clear();
        // The targets list only paid tiers; with no account saved the member is FREE and falls
        // outside them.
        bridge.startAction(DeviceActionFactory.create("device:setuptimer?time=30&targets=TRUCK_PRO,TRUCK_PRO_PLUS&actionUri=" + action, map));
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
        // The refusal is reported with the member's tier.
        Bundle refused = RecordingAnalytics.first(TruckAnalyticsEvent.DeviceActionTimer.CANCEL_INVALID_STATUS.getEvent());
        assertEquals("FREE", refused.getString("value"));
    }
}
