/*
 * Runs the app's real start-up requests against LocalAppServer and checks the mileage alarm they
 * leave behind. startUp first refreshes the member status and waits until the can-display flag is
 * stored, then fetches the startup info and waits until a notification time type has been drawn;
 * the test then reads the shadow AlarmManager. A paid course in the stored account headers gets a
 * Monday evening alarm whose receiver posts on the one-week mileage channel, while a free member
 * gets no alarm.
 */
package com.sysazo.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.auth.AuthPrefs;

import com.sysazo.contents.action.startup.StartupWebManager;
import com.sysazo.net.LocalAppServer;
import com.sysazo.util.MemberUtils;
import com.sysazo.util.SharedPrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MileageNotificationTest {

    private Context app;
    private AlarmManager alarmManager;
    /**
     * Opened in setUp and closed in tearDown; it binds a fixed port, so a server left open would
     * hold up the next test's bind.
     */
    private LocalAppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The shadow of this alarm manager records the alarms the app sets, which the tests then
        // read.
        alarmManager = app.getSystemService(AlarmManager.class);
        // The app's server: the status check makes the user a mileage member, the startup info
        // reports this week's distance.
        server = new LocalAppServer(path -> path.contains("userstatuscheck")
                ? "{\"mileageInfo\":{\"isMileageMember\":true,\"mileagePoint\":5,\"canDisplay\":true}}"
                : "{\"distanceMeter\":25000}");
        // The distance the app counted while driving.
        SharedPrefsUtils.putLong(app, "mileage", "total_mileage_key", 30_000L);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void startUp() throws Exception {
        // The member status is stored before the startup info is fetched, and each wait confirms
        // its request's result was written before the next step begins.
        MemberUtils.refreshMemberStatus(app);
        waitFor(() -> SharedPrefsUtils.getBoolean(app, "mileage", "pref_mileage_can_display_key", false));
        StartupWebManager.fetchStartupInfo(app);
        // -1 only marks "not set yet"; any stored time type means the startup info was handled.
        waitFor(() -> SharedPrefsUtils.getInt(app, "mileage", "pref_mileage_notification_time_type_key", -1) != -1);
    }

    /**
     * Polls at most 100 times with 50 ms sleeps, about five seconds, idling the main looper each
     * round so work posted to the main thread runs; it returns quietly on timeout, so a stalled
     * request surfaces as a failed assertion afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startupSchedulesThePaidMembersMileageAlarmForMondayEvening() throws Exception {
        // Only the test makes the member paid: the account headers a TRUCK_PRO login stores.
        Map<String, String> account = new HashMap<>();
        account.put("x-ntj-user-auth-token", "token");
        account.put("x-ntj-user-token-expires", "2099-01-01");
        account.put("x-ntj-user-token-jti", "jti");
        account.put("x-ntj-user-course-type", "TRUCK_PRO");
        // Saved before startUp, so the headers are in place for the whole start-up sequence.
        new AuthPrefs(app).saveHeaders(account);
        startUp();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        ComponentName receiver = shadowOf(alarm.operation).getSavedIntent().getComponent();
        assertEquals(MileageNotification.MileageAlarmReceiver.class.getName(), receiver.getClassName());
        // The receiver must also be declared in the manifest; get(0) fails when no receiver
        // matches the component.
        assertNotNull(app.getPackageManager().queryBroadcastReceivers(new Intent().setComponent(receiver), 0).get(0));

        // This week's Monday at 18:00 or 18:10 (the time type the app drew), a week on once past.
        int minute = SharedPrefsUtils.getInt(app, "mileage", "pref_mileage_notification_time_type_key", -1) == 1 ? 10 : 0;
        Calendar expected = Calendar.getInstance();
        // Calendar numbers the days Sunday 1 to Saturday 7, so on a Wednesday (4) this adds 2 - 4
        // = -2 days to reach Monday, and on a Sunday (1) it adds 1 day.
        expected.add(Calendar.DAY_OF_MONTH, Calendar.MONDAY - expected.get(Calendar.DAY_OF_WEEK));
        expected.set(Calendar.HOUR_OF_DAY, 18);
        expected.set(Calendar.MINUTE, minute);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        // A Monday already at or past the alarm time moves on a week, so the expected time always
        // lies after now.
        if (!expected.after(Calendar.getInstance())) {
            expected.add(Calendar.DATE, 7);
        }
        assertEquals(expected.getTimeInMillis(), alarm.getTriggerAtMs());

        // When it fires, the receiver posts the mileage notification on its channel.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // 300 is the notification id the receiver posts under.
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(300);
        assertEquals(app.getString(TruckNotificationChannel.ONE_WEEK_MILEAGE.getId()), posted.getChannelId());
    }

    @Test
    public void freeMemberGetsNoMileageAlarm() throws Exception {
        // No account headers are saved here, so the member stays free even though the server
        // reports a mileage membership.
        startUp();

        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }
}
