/*
 * Device action that refreshes the member status and, when the triggering URI carries a follow-up
 * device action in its fwddevice parameter, waits for the status result broadcast before running
 * that follow-up. onAction records the handler bridge and registers for the result broadcasts;
 * onReceive then builds the follow-up through DeviceActionFactory and either starts it or, on a
 * MapActivity that is not resumed, leaves it pending on the activity.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;
import com.sysazo.util.MemberUtils;

import broadcast.LocalBroadcastHelper;

public class CheckStatusAction extends BroadcastReceiver implements IActionRequest {

    private final Uri mUri;
    private final FragmentActivity mActivity;
    private final LocalBroadcastHelper lbMgr;
    private String nextAction;
    private AbstractActionHandlerBridge bridge;

    CheckStatusAction(final Uri uri, final FragmentActivity activity) {
        mUri = uri;
        mActivity = activity;
        lbMgr = LocalBroadcastHelper.getInstance(activity);
    }

    @Override
    public boolean onAction(final AbstractActionHandlerBridge handler) {
        bridge = handler;
        nextAction = mUri.getQueryParameter("fwddevice");
        // Receivers are registered only for a value such as "device:billing"; otherwise the
        // refresh still runs but nothing here reacts to its result.
        if (nextAction != null && nextAction.contains("device:")) {
            lbMgr.registerReceiver(this, new IntentFilter("member_state_become"));
            lbMgr.registerReceiver(this, new IntentFilter("member_state_cancel"));
            lbMgr.registerReceiver(this, new IntentFilter("member_state_up_grade"));
            lbMgr.registerReceiver(this, new IntentFilter("member_state_down_grade"));
            lbMgr.registerReceiver(this, new IntentFilter("member_state_become_data_manage"));
            lbMgr.registerReceiver(this, new IntentFilter("member_state_no_change"));
            lbMgr.registerReceiver(this, new IntentFilter("member_state_failure"));
        }
        // Receivers are registered before the refresh is requested, so any result broadcast it
        // triggers finds them in place.
        MemberUtils.refreshMemberStatus(mActivity);
        return true;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A failure broadcast only shows a toast; every other registered result, including no
        // change, runs the follow-up action.
        if (TextUtils.equals(intent.getAction(), "member_state_failure")) {
            TruckToast.show(mActivity, mActivity.getResources().getString(R.string.billing_purchase_contents_error_restart),
                    TruckToast.Duration.LENGTH_SHORT);
        } else {
            final IActionRequest request = DeviceActionFactory.create(nextAction, mActivity);
            if (mActivity instanceof MapActivity) {
                final MapActivity activity = (MapActivity) mActivity;
                // A MapActivity that is not resumed gets the request stored on it instead of
                // having it started now.
                if (activity.isResumeActivity()) {
                    bridge.startAction(request);
                } else {
                    activity.setPendingActionRequest(request);
                }
            } else {
                bridge.startAction(request);
            }
            lbMgr.unregisterReceiver(this);
        }
    }
}
