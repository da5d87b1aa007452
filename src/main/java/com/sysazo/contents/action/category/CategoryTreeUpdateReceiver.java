/*
 * Reads the update result from a broadcast and hands it to the subclass's onUpdateResult.
 */
package com.sysazo.contents.action.category;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * カテゴリーデータ更新結果の受信レシーバ.
 * {@link CategoryTreeUpdateHelper#registerUpdateReceiver(Context, CategoryTreeUpdateReceiver)} で登録する.
 */
public abstract class CategoryTreeUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The key is the one CategoryTreeUpdateHelper.sendUpdateResult writes.
        final Object result = intent.getSerializableExtra("CategoryTreeUpdateReceiver.RESULT");
        // The instanceof check also rejects a missing extra. An intent with no result, or with
        // another type under the key, is ignored and onUpdateResult is not called.
        if (result instanceof CategoryTreeUpdateResult) {
            onUpdateResult((CategoryTreeUpdateResult) result);
        }
    }

    /**
     * 更新結果を受け取る.
     *
     * @param result 更新結果
     */
    protected abstract void onUpdateResult(CategoryTreeUpdateResult result);
}
