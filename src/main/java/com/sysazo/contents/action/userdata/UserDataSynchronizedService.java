package com.sysazo.contents.action.userdata;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

/**
 * マイデータ同期サービス.
 * <p>
 * enqueueTypes queues one sync: the local edits and deletions are sent by UserDataSyncManager, and
 * afterwards the given types are received again from the server (UserDataAllReceiveService). No
 * types means send only. Progress reaches UserDataAllSyncCompleteEventReceiver by broadcast.
 */
public class UserDataSynchronizedService extends JobIntentService {

    /** JobScheduler のジョブID */
    static final int JOB_ID = 0x55D0;

    /** 受信する種別名の配列 */
    static final String EXTRA_TYPES = "user_data_search_types";

    /**
     * 同期をキューに入れる.
     *
     * @param context コンテキスト
     * @param types   送信後に受信する種別 (なしは送信のみ)
     */
    public static void enqueueTypes(Context context, UserDataSearchType... types) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TYPES, toNames(types));
        enqueueWork(context.getApplicationContext(), UserDataSynchronizedService.class, JOB_ID, intent);
    }

    static String[] toNames(UserDataSearchType[] types) {
        if (types == null) {
            return new String[0];
        }
        String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            names[i] = types[i].name();
        }
        return names;
    }

    static UserDataSearchType[] fromNames(String[] names) {
        if (names == null) {
            return new UserDataSearchType[0];
        }
        UserDataSearchType[] types = new UserDataSearchType[names.length];
        for (int i = 0; i < names.length; i++) {
            types[i] = UserDataSearchType.valueOf(names[i]);
        }
        return types;
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        UserDataSearchType[] types = fromNames(intent.getStringArrayExtra(EXTRA_TYPES));
        UserDataSyncManager.getInstance(getApplicationContext()).startUpdate(types);
    }
}
