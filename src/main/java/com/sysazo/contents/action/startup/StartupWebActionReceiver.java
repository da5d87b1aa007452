/*
 * Base receiver for startup-web broadcasts. It reads a StartupWebResult from the extra keyed by
 * RESULT and hands it to onNoticeActionResult, ignoring intents without such a value.
 */
package com.sysazo.contents.action.startup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * スタートアップ起動後動作レシーバー.
 */
public abstract class StartupWebActionReceiver extends BroadcastReceiver {

    /**
     * StartupWebManager.sendStartupWebResult writes its result under this same key.
     */
    protected static final String RESULT = "StartupWebActionReceiver.RESULT";

    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable serializable = intent.getSerializableExtra(RESULT);
        if (!(serializable instanceof StartupWebResult)) {
            return;
        }
        StartupWebResult noticeResult = (StartupWebResult) serializable;
        onNoticeActionResult(noticeResult);
    }

    /**
     * StartupWeb結果.
     * @param noticeResult 処理結果
     */
    protected abstract void onNoticeActionResult(StartupWebResult noticeResult);
}
