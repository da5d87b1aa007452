/*
 * Base receiver that unpacks a NoticeResult from the intent and passes it to the subclass's
 * onNoticeResult. Intents carrying any other type are dropped.
 */
package com.sysazo.contents.action.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * 注意情報アクションレシーバー.
 */
public abstract class NoticeActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable serializable = intent.getSerializableExtra("NoticeVersionCheckReceiver.RESULT");
        // A missing extra is null and fails instanceof, so it is ignored as well.
        if (!(serializable instanceof NoticeResult)) {
            return;
        }
        NoticeResult noticeResult = (NoticeResult) serializable;
        onNoticeResult(noticeResult);
    }

    /**
     * Notice結果.
     * @param noticeResult 処理結果
     */
    protected abstract void onNoticeResult(NoticeResult noticeResult);
}
