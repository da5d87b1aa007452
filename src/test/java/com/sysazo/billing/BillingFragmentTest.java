/*
 * Runs the initialize step's purchase restore on a device whose Google Play services check always
 * succeeds, then starts a restore from a web page action. Local broadcasts for three billing
 * actions go into one list in arrival order, and task completions go into another. This lets the
 * assertions compare exact sequences. The final checks confirm that no paid tier was granted.
 */
package com.sysazo.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.sysazo.initialize.InitializeActivity;
import com.sysazo.initialize.initialize.InitializeUtils;
import com.sysazo.initialize.initialize.task.BillingRestoreTask;
import com.sysazo.initialize.initialize.task.InitializeTaskListener;
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.widget.webview.DeviceActionFactory;
import com.sysazo.util.MemberUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import broadcast.LocalBroadcastHelper;

/**
 * The shadow in the config replaces the availability check, and instrumentedPackages lets
 * Robolectric shadow that library's class at all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BillingFragmentTest.PlayServicesPresent.class, instrumentedPackages = "com.google.android.gms.common")
public class BillingFragmentTest {

    /** The device has Google Play services; the Play Store's billing service is not on it. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            // Every call reports success, whatever the context.
            return ConnectionResult.SUCCESS;
        }
    }

    @Test
    public void withoutPlaysBillingServiceRestoreAnswersUnpaidAndTheTierStaysFree() {
        InitializeActivity activity = Robolectric.buildActivity(InitializeActivity.class).setup().get();
        // Holds action names in arrival order. Only broadcasts matching the three filters
        // registered below reach the receiver.
        List<String> billing = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                billing.add(intent.getAction());
            }
        };
        // The same receiver is registered once per action, so each matching broadcast adds exactly
        // one entry, its own action name.
        for (String action : new String[] {"billing_complete", "billing_setup_restore_complete", "billing_setup_finish"}) {
            LocalBroadcastHelper.getInstance(activity).registerReceiver(receiver, new IntentFilter(action));
        }
        List<InitializeUtils.TaskType> completed = new ArrayList<>();

        // The initialize step restores purchases through the billing fragment it attaches.
        new BillingRestoreTask(activity, new InitializeTaskListener() {
            @Override
            public void onTaskError(InitializeUtils.TaskType type, InitializeUtils.ErrorType errType) {
            }

            @Override
            public void onTaskComplete(InitializeUtils.TaskType type) {
                completed.add(type);
            }
        }).startTask();
        // Runs the queued main-thread work, so the fragment transaction and the billing callbacks
        // finish before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(BillingFragment.Companion.getTAG()) instanceof BillingFragment);
        assertEquals(List.of(InitializeUtils.TaskType.BILLING_RESTORE), completed);
        // Only the setup-finished action arrived: no purchase-complete or restore-complete
        // broadcast was sent during the initialize step.
        assertEquals(List.of("billing_setup_finish"), billing);

        // A web page asks to restore: no purchase can be found, so the user is told billing is not supported.
        boolean started = new AbstractActionHandlerBridge(activity, null)
                .startAction(DeviceActionFactory.create("device:billing?type=restore", activity));
        // Lets the action's main-thread work run, including showing the snackbar read below.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(started);
        TextView message = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(com.sysazo.local.navitimetruck.R.string.billing_not_supported), message.getText().toString());
        // The web restore adds no billing broadcast, so the list still holds only the single entry
        // from setup.
        assertEquals(List.of("billing_setup_finish"), billing);
        assertEquals(MemberUtils.MemberStatus.FREE, MemberUtils.getMemberStatus(activity));
        assertFalse(MemberUtils.isTruckPro(activity));
    }
}
