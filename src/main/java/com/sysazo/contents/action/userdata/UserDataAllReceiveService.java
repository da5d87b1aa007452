/*
 * Queues a receive job that carries the requested types as enum names. On the job's worker thread
 * it turns the names back into types and passes them to UserDataUpdater.
 */
package com.sysazo.contents.action.userdata;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

/**
 * マイデータ受信サービス: 送信の済んだ後, 指定種別のマイデータをサーバから受信してDBを置き換える
 * (UserDataUpdater).
 */
public class UserDataAllReceiveService extends JobIntentService {

    /** JobScheduler のジョブID */
    static final int JOB_ID = 0x55D1;

    /**
     * 受信をキューに入れる.
     *
     * @param context コンテキスト
     * @param types   受信する種別
     */
    public static void start(Context context, UserDataSearchType... types) {
        Intent intent = new Intent();
        intent.putExtra(UserDataSynchronizedService.EXTRA_TYPES, UserDataSynchronizedService.toNames(types));
        // Enqueued with the application context and the fixed JOB_ID, so every call joins the same
        // job's queue.
        enqueueWork(context.getApplicationContext(), UserDataAllReceiveService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // A missing extra gives an empty array, while a name that matches no constant makes
        // valueOf throw.
        UserDataSearchType[] types = UserDataSynchronizedService.fromNames(
                intent.getStringArrayExtra(UserDataSynchronizedService.EXTRA_TYPES));
        UserDataUpdater.getInstance(getApplicationContext()).start(types);
    }
}
