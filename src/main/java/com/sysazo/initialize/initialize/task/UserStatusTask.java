/*
 * Refreshes the user's membership status and reports USER_STATUS based on the first local
 * broadcast that arrives. One receiver is registered under four actions. The became-member, cancel
 * and no-change actions count as success. Any other action, which here can only be the failure
 * action, is reported as a communication error.
 */
package com.sysazo.initialize.initialize.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sysazo.initialize.initialize.InitializeUtils;
import com.sysazo.util.MemberUtils;

/**
 * ユーザの会員状態を更新するタスク.
 */
public class UserStatusTask extends InitializeTask {

    private BroadcastReceiver statusReceiver;

    public UserStatusTask(Context context, InitializeTaskListener listener) {
        super(context, listener);
    }

    @Override
    public void startTask() {
        // Created once; after a result clears the field, a retry registers a fresh receiver.
        if (statusReceiver == null) {
            statusReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final String intentAction = intent.getAction();
                    // 失敗通知のみエラーとして扱う
                    final boolean result = TextUtils.equals(intentAction, "member_state_become")
                            || TextUtils.equals(intentAction, "member_state_cancel")
                            || TextUtils.equals(intentAction, "member_state_no_change");
                    // Released before notifying, so later broadcasts do not reach this task; for
                    // example, a failure followed by no change yields only one error.
                    releaseStatusReceiver(UserStatusTask.this);
                    if (result) {
                        listener.onTaskComplete(InitializeUtils.TaskType.USER_STATUS);
                    } else {
                        listener.onTaskError(InitializeUtils.TaskType.USER_STATUS, InitializeUtils.ErrorType.COMMUNICATION_ERROR);
                    }
                }
            };
            final LocalBroadcastManager broadcastHelper = LocalBroadcastManager.getInstance(context);
            // One filter per action, all routed to the same receiver.
            broadcastHelper.registerReceiver(statusReceiver, new IntentFilter("member_state_become"));
            broadcastHelper.registerReceiver(statusReceiver, new IntentFilter("member_state_cancel"));
            broadcastHelper.registerReceiver(statusReceiver, new IntentFilter("member_state_no_change"));
            broadcastHelper.registerReceiver(statusReceiver, new IntentFilter("member_state_failure"));
        }
        // The refresh starts after registration, so the result broadcast finds the receiver in
        // place.
        MemberUtils.refreshMemberStatus(context);
    }

    @Override
    public void stopTask() {
        unregisterStatusReceiver();
    }

    private void unregisterStatusReceiver() {
        if (statusReceiver != null) {
            // LocalBroadcastManager drops every filter registered for this receiver in a single
            // call.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
    }

    static void releaseStatusReceiver(UserStatusTask task) {
        task.unregisterStatusReceiver();
    }

}
