/*
 * Applies downloaded category data to the category database on IntentService's worker thread and
 * reports the outcome. It reads the CategoryInfo that CategoryTreeUpdateHelper put in the intent,
 * saves the new serial only when updateCategoryTree succeeds, and broadcasts the result through
 * the helper. CategoryTreeUpdateHelper checks the static running flag to refuse new refreshes
 * while a write is in progress.
 */
package com.sysazo.contents.action.category;

import android.app.IntentService;
import android.content.Intent;

import com.sysazo.contents.data.gson.spot.CategoryInfo;

import categorydb.CategoryTreeDatabase;

/**
 * スポットCategoryツリー更新サービス.
 */
public class CategoryTreeUpdateService extends IntentService {

    /** サービス起動中フラグ. */
    private static boolean running;

    /**
     * コンストラクタ.
     */
    public CategoryTreeUpdateService() {
        super("CategoryTreeUpdateService");
    }

    /**
     * サービス起動中か取得する.
     * @return サービス起動中ならtrue、起動中以外ならfalse
     */
    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The running flag is also cleared when the service is destroyed.
        running = false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // サービス起動中チェック
        if (running) {
            CategoryTreeUpdateHelper.sendUpdateResult(getApplicationContext(), CategoryTreeUpdateResult.WORN_LOADING);
            return;
        }

        running = true;
        // Stays ERROR_UNKNOWN when reading the extra or updating the database throws.
        CategoryTreeUpdateResult result = CategoryTreeUpdateResult.ERROR_UNKNOWN;
        try {
            CategoryInfo info = (CategoryInfo) intent.getSerializableExtra("CategoryTreeUpdateService.INTENT_KEY_DATA");

            // 更新結果が失敗であれば、バージョンを保存しない.
            if (CategoryTreeDatabase.getInstance(getApplicationContext()).updateCategoryTree(info)) {
                result = CategoryTreeUpdateResult.UPDATE_COMPLETE;
                // Because the version is saved after the write, the next request reports
                // SERIAL_EQUAL for the same data.
                CategoryTreeUpdateHelper.saveSerial(getApplicationContext(), info.getVersion());
            } else {
                result = CategoryTreeUpdateResult.ERROR_DB;
            }
        } catch (Exception e) {
            // 例外時は結果をERROR_UNKNOWNのまま通知する
        }
        // Reset before broadcasting, so a receiver reacting to the result can start another
        // refresh.
        running = false;

        CategoryTreeUpdateHelper.sendUpdateResult(getApplicationContext(), result);
    }
}
