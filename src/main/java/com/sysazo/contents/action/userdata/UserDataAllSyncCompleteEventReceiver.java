package com.sysazo.contents.action.userdata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * マイデータ同期イベント['action_my_data_event_intent']の受信.
 * <p>
 * The send chain (UserDataSyncManager) reports "my_data_synchronized_status": 0 sent, 2 nothing to
 * send (both are a completed sync), 1 failed. The receive that follows (UserDataAllReceiveService)
 * reports "my_data_all_synchronized_status": 0 completed, 1 failed, with
 * "my_data_my_truck_synchronized" telling whether my-truck data was received.
 */
public abstract class UserDataAllSyncCompleteEventReceiver extends BroadcastReceiver {

    /** 同期イベントのアクション */
    public static final String ACTION = "action_my_data_event_intent";
    /** 送信(マージ)結果 */
    public static final String EXTRA_SYNC_STATUS = "my_data_synchronized_status";
    /** 受信(全同期)結果 */
    public static final String EXTRA_ALL_SYNC_STATUS = "my_data_all_synchronized_status";
    /** マイトラックを受信したか */
    public static final String EXTRA_MY_TRUCK_SYNCHRONIZED = "my_data_my_truck_synchronized";

    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_NO_DATA = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        if (intent.hasExtra(EXTRA_ALL_SYNC_STATUS)) {
            if (intent.getIntExtra(EXTRA_ALL_SYNC_STATUS, STATUS_FAILED) == STATUS_SUCCESS) {
                onAllSyncComplete(intent.getBooleanExtra(EXTRA_MY_TRUCK_SYNCHRONIZED, false));
            } else {
                onAllSyncFailed();
            }
        } else if (intent.hasExtra(EXTRA_SYNC_STATUS)) {
            int status = intent.getIntExtra(EXTRA_SYNC_STATUS, STATUS_FAILED);
            if (status == STATUS_FAILED) {
                onSyncFailed();
            } else {
                // true when data was sent, false when there was nothing to send
                onSyncComplete(status == STATUS_SUCCESS);
            }
        }
    }

    /** 送信(マージ)完了 */
    protected abstract void onSyncComplete(boolean isSent);

    /** 送信(マージ)失敗 */
    protected abstract void onSyncFailed();

    /** 受信(全同期)完了 */
    protected abstract void onAllSyncComplete(boolean isMyTruckSync);

    /** 受信(全同期)失敗 */
    protected abstract void onAllSyncFailed();
}
