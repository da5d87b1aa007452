/*
 * Receives Firebase Cloud Messaging pushes and turns them into a tappable notification, and
 * forwards refreshed registration tokens to FcmTokenManager. onMessageReceived checks the
 * notification preference, picks which payload shape to read, and calls showNotification.
 * showNotification extracts the title, body and URL, checks the preference again, and passes them
 * to showLinkNotification. That method builds a deep-link Uri and shows it through
 * NoticeNotification only when the title or body is non-empty.
 */
package com.sysazo.firebase

import android.content.Context
import android.text.TextUtils
import androidx.core.net.toUri
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sysazo.notification.NoticeNotification
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.URLEncoder
import logging.AppLog
import route.settings.AppPreferences

class TruckMessagingService : FirebaseMessagingService() {

    /**
     * リンク付き通知を表示する。
     *
     * @param context コンテキスト
     * @param title タイトル
     * @param body 本文
     * @param url URL
     */
    private fun showLinkNotification(context: Context, title: String, body: String, url: String) {
        // A URL starting with "device:" keeps everything after the first colon as an in-app path;
        // for example, "device:a:b" appends "a:b" after the scheme prefix. Any other URL,
        // including an empty one, is encoded and opened through the webview path. Any exception
        // falls back to the bare scheme root.
        val uri = try {
            val encodedURL = URLEncoder.encode(url, "UTF-8")
            if (url.startsWith("device:")) {
                "launchnavitime://navitimetruck://${url.split(":".toRegex(), 2)[1]}"
            } else {
                "launchnavitime://navitimetruck/webview?url=$encodedURL"
            }.toUri()
        } catch (e: Exception) {
            "launchnavitime://navitimetruck".toUri()
        }
        // タイトルと本文が一方でも存在する場合のみ通知を表示する
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(body)) {
            val notice = NoticeNotification(context)
            notice.showNotice(title, body, uri)
        }
    }

    private fun showNotification(notification: RemoteMessage.Notification?, data: Map<String, String>?) {
        var title = ""
        var body = ""
        var url = ""

        if (notification != null) {
            title = notification.title ?: ""
            body = notification.body ?: ""
        }

        // 通知情報もデータもない場合は何もしない
        if (notification == null && data == null) return

        // With no notification payload, the title and body come from a JSON object in
        // data["notification"] if it is present, and otherwise from the separate ntj_push_title
        // and ntj_push_body keys. Missing values become empty strings.
        if (notification == null && data != null) {
            var matchSysazoMessage = false

            data["notification"]?.let {
                val messageMap: Map<String, String> = Gson().fromJson(it, object : TypeToken<HashMap<String, String>>() {}.type)
                title = messageMap["title"] ?: ""
                body = messageMap["body"] ?: ""
                matchSysazoMessage = true
            }
            if (!matchSysazoMessage) {
                title = data["ntj_push_title"] ?: ""
                body = data["ntj_push_body"] ?: ""
            }
        }
        // URL を読み込み
        if (data != null) {
            // The URL is read from data whichever payload shape supplied the title and body.
            url = data["url"] ?: ""
        }

        AppLog.debug("Message Notification title: %s", title)
        AppLog.debug("Message Notification body : %s", body)
        AppLog.debug("Message Notification url : %s", url)

        // 設定で通知なしの設定の場合は通知せず終了する
        val preference = AppPreferences(this)
        if (preference.isNoticeNotification) {
            showLinkNotification(applicationContext, title, body, url)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try {
            AppLog.debug("onMessageReceived: Message ID: %s", remoteMessage.messageId)
            AppLog.debug("onMessageReceived: Data: %s", remoteMessage.data.toString())
        } catch (e: Exception) {
            // 例外は握りつぶす
        }

        // 設定で通知なしの設定の場合は通知せず終了する
        val preference = AppPreferences(this)
        // Checked here, before any parsing, so disabled notifications skip all work.
        if (!preference.isNoticeNotification) return

        // notificationからデータを取得
        remoteMessage.notification?.let {
            // The order sets priority: a notification payload wins over data, and a combined
            // data["notification"] wins over separate keys. A message with none of these shows
            // nothing.
            showNotification(it, remoteMessage.data)
            return
        }

        // dataからデータを取得(title と body のデータがまとめられて渡されている場合)
        remoteMessage.data["notification"]?.let {
            showNotification(null, remoteMessage.data)
            return
        }

        // dataからデータを取得(title と body が個別に渡されている場合)
        remoteMessage.data["ntj_push_title"]?.let {
            showNotification(null, remoteMessage.data)
            return
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        // IOスレッドで非同期送信
        CoroutineScope(Dispatchers.IO).launch {
            // Runs on the IO dispatcher so the server send stays off the main thread.
            FcmTokenManager(applicationContext).sendTokenToServer(token)
        }
    }

    companion object
}
