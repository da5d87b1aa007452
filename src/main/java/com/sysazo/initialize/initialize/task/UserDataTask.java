/*
 * Synchronizes all of the user's data and reports USER_DATA to the listener. Users for whom
 * MemberUtils.isTruckPro is false complete at once without syncing. Otherwise startTask registers
 * one non-exported receiver for the data event action and enqueues a MY_ALL sync. The receiver
 * turns each sync outcome into completion or a communication error after unregistering itself.
 */
package com.sysazo.initialize.initialize.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import androidx.core.content.ContextCompat;

import com.sysazo.contents.action.userdata.UserDataAllSyncCompleteEventReceiver;
import com.sysazo.contents.action.userdata.UserDataSearchType;
import com.sysazo.contents.action.userdata.UserDataSynchronizedService;
import com.sysazo.initialize.initialize.InitializeUtils;
import com.sysazo.util.MemberUtils;

/**
 * ユーザーデータの同期を行うタスク.
 */
public class UserDataTask extends InitializeTask {

    /**
     * マイデータ同期の結果を受け取るレシーバ.
     */
    private BroadcastReceiver syncReceiver = null;

    public UserDataTask(Context context, InitializeTaskListener listener) {
        super(context, listener);
    }

    @Override
    public void startTask() {
        // The listener is called synchronously here, so the controller may start the next task
        // before startTask returns.
        if (!MemberUtils.isTruckPro(context)) {
            listener.onTaskComplete(InitializeUtils.TaskType.USER_DATA);
            return;
        }

        if (syncReceiver == null) {
            final IntentFilter dataIntentFilter = new IntentFilter("action_my_data_event_intent");
            syncReceiver = new UserDataAllSyncCompleteEventReceiver() {
                @Override
                protected void onSyncComplete(boolean isServerId) {
                    // Both single-sync and all-sync completion end the task; the isServerId flag
                    // is not consulted.
                    releaseSyncReceiver(UserDataTask.this);
                    listener.onTaskComplete(InitializeUtils.TaskType.USER_DATA);
                }

                @Override
                protected void onSyncFailed() {
                    // Either failure callback reports a communication error, so the controller
                    // offers a retry, which enqueues the sync again.
                    releaseSyncReceiver(UserDataTask.this);
                    listener.onTaskError(InitializeUtils.TaskType.USER_DATA, InitializeUtils.ErrorType.COMMUNICATION_ERROR);
                }

                @Override
                protected void onAllSyncFailed() {
                    releaseSyncReceiver(UserDataTask.this);
                    listener.onTaskError(InitializeUtils.TaskType.USER_DATA, InitializeUtils.ErrorType.COMMUNICATION_ERROR);
                }

                @Override
                protected void onAllSyncComplete(boolean isServerId) {
                    releaseSyncReceiver(UserDataTask.this);
                    listener.onTaskComplete(InitializeUtils.TaskType.USER_DATA);
                }
            };
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; the receiver is
            // registered on the plain context, so it is removed with context.unregisterReceiver.
            ContextCompat.registerReceiver(context, syncReceiver, dataIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        // Enqueued on every call, including retries, while the receiver is registered only once.
        UserDataSynchronizedService.enqueueTypes(context, UserDataSearchType.MY_ALL);
    }

    @Override
    public void stopTask() {
        unregisterSyncReceiver();
    }

    private void unregisterSyncReceiver() {
        if (syncReceiver != null) {
            context.unregisterReceiver(syncReceiver);
            syncReceiver = null;
        }
    }

    static void releaseSyncReceiver(UserDataTask task) {
        task.unregisterSyncReceiver();
    }

}
