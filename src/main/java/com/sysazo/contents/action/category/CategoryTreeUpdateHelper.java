/*
 * Refreshes the locally stored category tree. requestUpdate fetches category data from the server
 * for the last saved serial, and on success hands it to handleCategoryInfo, which starts
 * CategoryTreeUpdateService unless the version already matches, the data is empty or the service
 * is busy. Rejections and failures are reported as a CategoryTreeUpdateResult by local broadcast
 * on the "category_tree_update" action, which registerUpdateReceiver subscribes to. The static
 * loading flag and the service's running flag together keep refreshes from overlapping.
 */
package com.sysazo.contents.action.category;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sysazo.contents.data.gson.spot.CategoryInfo;
import com.sysazo.contents.url.builder.CategoryListUrlBuilder;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.GsonRequest;
import com.sysazo.util.SharedPrefsUtils;

/**
 * カテゴリーデータ更新ヘルパー.
 */
public class CategoryTreeUpdateHelper {

    /** 通信中フラグ. */
    private static boolean loading;

    /**
     * 帳票データ更新の受信レシーバを登録する.
     * @param context コンテキスト
     * @param receiver 登録するレシーバ
     */
    public static void registerUpdateReceiver(Context context, CategoryTreeUpdateReceiver receiver) {
        // Receivers only get results whose action matches this filter, which is the action
        // sendUpdateResult broadcasts.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("category_tree_update"));
    }

    /**
     * 帳票データ更新の受信レシーバを登録解除する.
     * @param context コンテキスト
     * @param receiver 登録していたレシーバ
     */
    public static void unregisterUpdateReceiver(Context context, CategoryTreeUpdateReceiver receiver) {
        // Pass the same receiver instance that was given to registerUpdateReceiver, since
        // LocalBroadcastManager holds it until then.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * 帳票データ更新を開始する.
     * @param context コンテキスト
     */
    public static void requestUpdate(final Context context) {
        // Only the application context goes to the request and is captured by the listener, so the
        // caller's context is not held while the request runs.
        final Context appContext = context.getApplicationContext();

        // 通信中チェック
        if (loading || CategoryTreeUpdateService.isRunning()) {
            // While a fetch is in flight or the service is still writing the tree, this call does
            // nothing but broadcast WORN_LOADING.
            sendUpdateResult(appContext, CategoryTreeUpdateResult.WORN_LOADING);
            return;
        }

        // Is "0" when nothing was saved, so the first request is built with serial "0".
        String serial = getSerial(appContext);

        GsonRequest<CategoryInfo> request = GsonRequest.createGetInstance(appContext,
                new CategoryListUrlBuilder().setSerial(serial).buildUri(appContext).toString(), CategoryInfo.class);
        // Every terminal callback clears the loading flag before reporting, so a later
        // requestUpdate is not refused.
        request.setRequestListener(new GsonRequest.GsonListener<CategoryInfo>() {
            @Override
            public void onComplete(CategoryInfo info) {
                setLoading(false);
                // No result is broadcast here on success; handleCategoryInfo decides whether to
                // start the service or report why not.
                handleCategoryInfo(appContext, info);
            }

            @Override
            public void onCancel() {
                setLoading(false);
                // Cancellation, content errors and HTTP errors all collapse into ERROR_SEARCH.
                sendUpdateResult(appContext, CategoryTreeUpdateResult.ERROR_SEARCH);
            }

            @Override
            public void onContentsFail(ContentsErrorValue errorValue) {
                setLoading(false);
                sendUpdateResult(appContext, CategoryTreeUpdateResult.ERROR_SEARCH);
            }

            @Override
            public void onHttpFail(HttpErrorStatus errorStatus) {
                setLoading(false);
                sendUpdateResult(appContext, CategoryTreeUpdateResult.ERROR_SEARCH);
            }

            @Override
            public void onStartRequest() {
                // The flag is raised when the request actually starts, not when requestUpdate is
                // called.
                setLoading(true);
            }
        });

        request.start(appContext);
    }

    /**
     * カテゴリーデータ更新サービスを開始する.
     * @param context コンテキスト
     * @param categoryInfo カテゴリーデータ
     */
    private static void startUpdateService(Context context, CategoryInfo categoryInfo) {
        String currentSerial = getSerial(context);
        // Example: stored "5" and server version "5" gives SERIAL_EQUAL, while server "6" goes on.
        // A null version never equals the stored string, so it also goes on.
        if (currentSerial.equals(categoryInfo.getVersion())) {
            // 帳票バージョン同じ場合、更新処理を行わない
            sendUpdateResult(context, CategoryTreeUpdateResult.SERIAL_EQUAL);
            return;
        }

        // 帳票データがない場合、更新処理を行わない.
        if (categoryInfo.isEmpty()) {
            sendUpdateResult(context, CategoryTreeUpdateResult.ERROR_SEARCH_EMPTY);
            return;
        }

        // 帳票更新処理が起動中の場合は処理を行わない
        if (CategoryTreeUpdateService.isRunning()) {
            // Checked again because the service may have started between sending the request and
            // receiving this response.
            sendUpdateResult(context, CategoryTreeUpdateResult.WORN_LOADING);
            return;
        }

        try {
            Intent intent = new Intent(context, CategoryTreeUpdateService.class);
            // The key must match the one CategoryTreeUpdateService reads, and CategoryInfo travels
            // as a Serializable extra.
            intent.putExtra("CategoryTreeUpdateService.INTENT_KEY_DATA", categoryInfo);
            // After a successful start nothing is broadcast here, because the service sends the
            // result when it finishes. If startService throws IllegalStateException, as Android
            // does when the app may not start a background service, no result is broadcast at all.
            context.startService(intent);
        } catch (IllegalStateException e) {
            // サービスを起動できなかった場合は何もしない
        }
    }

    /**
     * 通信状態を設定する.
     * @param isLoading 通信状態
     */
    static void setLoading(boolean isLoading) {
        loading = isLoading;
    }

    /**
     * 保存されているバージョンを取得する.
     * @param context コンテキスト
     * @return バージョン
     */
    static String getSerial(Context context) {
        // Reads "serial" from the "app_info" preferences and falls back to "0".
        return SharedPrefsUtils.getString(context, "app_info",
                "serial", "0");
    }

    /**
     * バージョンを保存する.
     * @param context コンテキスト
     * @param serial バージョン
     */
    public static void saveSerial(Context context, String serial) {
        // Null or empty is stored as "0", the same value getSerial returns when nothing is saved,
        // so both states compare alike.
        SharedPrefsUtils.putString(context, "app_info",
                "serial", TextUtils.isEmpty(serial) ? "0" : serial);
    }

    /**
     * 帳票取得結果をreceiverに送信する.
     * @param context コンテキスト
     * @param result 更新結果
     */
    static void sendUpdateResult(Context context, CategoryTreeUpdateResult result) {
        Intent intent = new Intent("category_tree_update");
        // The result travels as an extra under this key, on the action that registerUpdateReceiver
        // filters for.
        intent.putExtra("CategoryTreeUpdateReceiver.RESULT", result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 取得したカテゴリーデータを処理する.
     * @param context コンテキスト
     * @param categoryInfo カテゴリーデータ
     */
    static void handleCategoryInfo(Context context, CategoryInfo categoryInfo) {
        // Called from the request listener; it only forwards to startUpdateService.
        startUpdateService(context, categoryInfo);
    }
}
