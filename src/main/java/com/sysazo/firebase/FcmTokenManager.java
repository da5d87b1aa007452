/*
 * Gets the Firebase Cloud Messaging registration token, keeps it in a static in-memory cache, and
 * registers it with the server through a GET request. registerToken sends the cached token or
 * fetches one first, while requestToken only fills the cache. The fcm_token preference is cleared
 * before each send and written back only when the request completes. As a result, hasToken reports
 * true only after a successful registration, and a local broadcast announces that success.
 */
package com.sysazo.firebase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sysazo.contents.url.builder.SendNotificationTokenUrlBuilder;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.StringRequest;
import com.sysazo.util.SharedPrefsUtils;

import java.lang.ref.WeakReference;

import broadcast.LocalBroadcastHelper;
import logging.AppLog;

public class FcmTokenManager {

    /**
     * Held weakly so the manager does not keep an activity alive; every preference and request
     * call reads it afresh.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Static, so a token fetched through one instance is seen by all others.
     */
    private static String cachedToken;

    public FcmTokenManager(Context context) {
        contextRef = new WeakReference<>(context);
    }

    private static void cacheTokenResult(Task<String> task) {
        if (!task.isSuccessful()) return;
        cachedToken = task.getResult();
    }

    private void handleFetchedToken(Task<String> task) {
        if (!task.isSuccessful()) return;
        cachedToken = task.getResult();
        sendTokenToServer(cachedToken);
    }

    private static void putToken(String token, SharedPreferences.Editor editor) {
        editor.putString("fcm_token", token);
    }

    private void clearStoredToken() {
        SharedPrefsUtils.removeKey(contextRef.get(), "", "fcm_token");
    }

    private void saveToken(String token) {
        SharedPrefsUtils.edit(contextRef.get(), "", editor -> putToken(token, editor));
    }

    /**
     * トークンを取得します。
     * 初回など取得が間に合っていなかった場合、空文字列を返すので注意
     */
    public String getToken() {
        // Lookup order is memory cache, then the stored preference, then an empty string, so a
        // token cached by requestToken is returned even though it was never persisted.
        if (!TextUtils.isEmpty(cachedToken)) {
            return cachedToken;
        }
        String sharedToken = SharedPrefsUtils.getString(contextRef.get(), "", "fcm_token", "");
        if (!TextUtils.isEmpty(sharedToken)){
            return sharedToken;
        }
        return "";
    }

    /**
     * トークンをリクエストします。
     * 長くはないですが非同期処理のため、getTokenの返り値にはすぐに反映されません。
     */
    public void requestToken() {
        // On success only the memory cache changes; nothing is stored or sent, and a failed fetch
        // leaves the cache as it was.
        FirebaseMessaging.getInstance()
                .getToken()
                .addOnCompleteListener(FcmTokenManager::cacheTokenResult);

    }

    /**
     * トークンが保存済みか否かを返します。
     * 非同期処理結果が少し遅れる場合があります。
     *
     * @return トークンが保存済みの場合 true
     */
    public boolean hasToken() {
        String sharedToken = SharedPrefsUtils.getString(contextRef.get(), "", "fcm_token", "");
        return !TextUtils.isEmpty(sharedToken);
    }

    /**
     * 取得済みのトークン、なければ新たに取得したトークンをサーバーに登録します。
     */
    public void registerToken() {

        if (!TextUtils.isEmpty(cachedToken)) {
            sendTokenToServer(cachedToken);
        } else {
            // With no cached token, handleFetchedToken caches and sends the token once the
            // asynchronous fetch succeeds; a failed fetch sends nothing.
            FirebaseMessaging.getInstance()
                    .getToken()
                    .addOnCompleteListener(this::handleFetchedToken);
        }

    }
    public void sendTokenToServer(String token){
        AppLog.debug("FCMトークン（初回）：" + token);

        if (token == null || token.isEmpty()) {
            return;
        }
        // トークン周りのキーだけ消す
        clearStoredToken();

        String url = new SendNotificationTokenUrlBuilder()
                .setFirebaseToken(token)
                .buildUrl(contextRef.get());
        StringRequest request = StringRequest.createStringGetInstance(contextRef.get(), url);

        request.setStringRequestListener(new StringRequest.StringListener() {
            @Override
            public void onStartRequest() {
                // Nop
            }

            @Override
            public void onComplete(String response) {
                AppLog.debug("FCMトークン送信成功！");
                // The key cleared before the request is restored only here, so after an HTTP
                // failure, content error or cancel the stored token stays absent and hasToken
                // returns false until a later send succeeds.
                saveToken(token);
                LocalBroadcastHelper.getInstance(contextRef.get()).sendBroadcast(new Intent("complete_gcm_registered"));
            }

            @Override
            public void onContentsFail(ContentsErrorValue contentsErrorValue) {
                // Nop
            }

            @Override
            public void onHttpFail(HttpErrorStatus httpErrorStatus) {
                // Nop
            }

            @Override
            public void onCancel() {
                // Nop
            }
        });

        request.start(contextRef.get());
    }
}
