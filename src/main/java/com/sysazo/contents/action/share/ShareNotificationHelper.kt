/*
 * Schedules and shows a notification when friends are sharing their location with the user.
 * scheduleNotification posts notifyRunnable on a Handler after a random 1 to 10 minute delay. It
 * does nothing if the setting is off, the user is not a paid member, or the last friend check was
 * less than an hour ago. The runnable uses the cached friend list if it has one; otherwise it
 * requests the list, and FriendListListener fills the cache. Both paths end in
 * notifyIfSharingFriendsExist, and the check time in seconds is saved to SharingLocationPrefs. One
 * instance from obtain holds the cache, the handler and the pending runnable.
 */
package com.sysazo.contents.action.share

import android.content.Context
import android.net.Uri
import android.os.Handler
import com.sysazo.contents.data.gson.truckConnect.FriendData
import com.sysazo.contents.data.gson.truckConnect.FriendListConnectionResult
import com.sysazo.contents.url.builder.FriendManageListUrlBuilder
import com.sysazo.local.navitimetruck.R
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest
import com.sysazo.notification.ShareLocationNotification
import com.sysazo.share.ShareInformationHelper
import com.sysazo.util.MemberUtils
import com.sysazo.util.SharingLocationPrefs
import logging.AppLog
import route.settings.AppPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random

/**
 * 共有されている友達がいた場合に通知する処理をまとめたクラス.
 */
class ShareNotificationHelper
/**
 * コンストラクタの外からインスタンス化を禁止.
 * @param context Context.
 */
private constructor(
    private val context: Context
) {

    private val notifier: ShareLocationNotification = ShareLocationNotification(context)
    // The no-argument Handler binds to the Looper of the thread that builds this instance, so
    // notifyRunnable runs on that thread.
    private val handler = Handler()
    // A null value means the list was never loaded and makes the runnable request it; an empty
    // list counts as loaded and is not requested again.
    private var friends: ArrayList<FriendData>? = null

    private val notifyRunnable: Runnable = Runnable {
        // The same gate as scheduleNotification is checked again because the setting or membership
        // can change during the delay of up to 10 minutes.
        if (!AppPreferences(context).isShareLocationNotification || !MemberUtils.isPaidMember(context)) {
            return@Runnable
        }
        if (friends == null) {
            AppLog.log("友達リストキャッシュにないためリクエスト")
            // 友達情報をまだ持っていない場合に取得しておく
            val connection = GsonRequest.createPostInstance(
                context, FriendManageListUrlBuilder(context).buildUrl(),
                FriendListConnectionResult::class.java
            )
            connection.setRequestListener(FriendListListener(this, context))
            connection.start(context)
        } else {
            AppLog.log("友達リストキャッシュを利用")
            notifyIfSharingFriendsExist(friends)
            // The check time is stored in whole seconds as an Int, matching what
            // scheduleNotification compares against.
            SharingLocationPrefs.setLastFriendCheckTime(context, (System.currentTimeMillis() / 1000).toInt())
        }

        // 通知を一旦キャンセルしておく
        cancelNotification()
    }

    /**
     * 動的に友達リストを置き換えるメソッド.
     * @param friends 友達リスト.
     */
    fun replaceFriends(friends: List<FriendData>) {
        // After the first call the same ArrayList is reused and refilled, so the cache is non-null
        // from then on and the runnable will not request the list.
        if (this.friends == null) {
            this.friends = ArrayList()
        } else {
            this.friends!!.clear()
        }
        this.friends!!.addAll(friends)
    }

    /**
     * 通知をキャンセルする.
     */
    fun cancelNotification() {
        // removeCallbacks drops every pending post of notifyRunnable, so a scheduled check never
        // fires; cancelShareLocation removes a notification already shown.
        handler.removeCallbacks(notifyRunnable)
        notifier.cancelShareLocation()
    }

    /**
     * 通知予約と通知をキャンセルし、確認時刻を記録する.
     */
    fun markNotificationShown() {
        AppLog.log("画面表示のため共有通知済み！")
        // Besides cancelling, this records the check time, so any scheduleNotification within the
        // next hour returns early.
        handler.removeCallbacks(notifyRunnable)
        notifier.cancelShareLocation()
        SharingLocationPrefs.setLastFriendCheckTime(context, (System.currentTimeMillis() / 1000).toInt())
    }

    /**
     * 通知予約の開始.
     */
    fun scheduleNotification() {
        if (!AppPreferences(context).isShareLocationNotification || !MemberUtils.isPaidMember(context)) {
            return
        }

        val nowTime = (System.currentTimeMillis() / 1000).toInt()
        val lastTime = SharingLocationPrefs.getLastFriendCheckTime(context)

        // Example: last check at 1000 s and now at 4000 s gives 3000 < 3600, so nothing is
        // scheduled; at 4600 s the difference is 3600, which is not less, so a check is scheduled.
        if (nowTime - lastTime < ONE_HOUR_SECONDS) {
            val template = context.getString(R.string.share_my_location_off_timer_time_format)
            val dateFormat = SimpleDateFormat(template)
            val LastDate = Date()
            // The stored seconds are multiplied by 1000L so the millisecond value is computed as a
            // Long instead of overflowing Int.
            LastDate.time = SharingLocationPrefs.getLastFriendCheckTime(context) * 1000L
            AppLog.log("前回通知より１時間以内のため通知予約しません！（前回時間：" + dateFormat.format(LastDate) + "）")
            return
        }

        // nextInt(10) returns 0..9, so min is 1..10; for example min 3 gives a delay of 3 * 60 *
        // 1000 = 180000 ms.
        val min = Random().nextInt(10) + 1
        AppLog.log("友達通知：" + min + "分後予約！")
        handler.postDelayed(notifyRunnable, min * 60 * 1000L)
    }

    private class FriendListListener(
        private val helper: ShareNotificationHelper,
        private val context: Context
    ) : GsonRequest.GsonListener<FriendListConnectionResult> {

        override fun onStartRequest() {
        }

        override fun onComplete(result: FriendListConnectionResult?) {
            if (result != null && result.isSuccess) {
                // Only a successful result fills the cache; on failure it stays null and the next
                // run requests the list again.
                helper.friends = result.result.friends

                helper.notifyIfSharingFriendsExist(helper.friends)
            }
            // The check time is written after every completed response, successful or not, but not
            // on cancel or HTTP or contents failure, which do nothing here.
            SharingLocationPrefs.setLastFriendCheckTime(context, (System.currentTimeMillis() / 1000).toInt())
        }

        override fun onCancel() {
        }

        override fun onContentsFail(value: ContentsErrorValue?) {
        }

        override fun onHttpFail(errorStatus: HttpErrorStatus?) {
        }
    }

    /**
     * 共有されている友達がいれば通知.
     * @param friendList 友達リスト.
     */
    private fun notifyIfSharingFriendsExist(friendList: List<FriendData>?) {
        // No shared-info request is made when there are no friends.
        if (friendList == null || friendList.isEmpty()) {
            AppLog.log("共有している友達がいないため通知しません！2")
            return
        }
        ShareInformationHelper.requestSharedInfoList(context, SharingLocationPrefs.extractFriendIds(friendList)) { isSuccess, truckShareResult ->
            if (isSuccess) {
                val items = truckShareResult?.items
                // Only items whose permission is exactly true count; false or null are dropped,
                // and a null items list makes shareList null, which the next check treats as
                // empty.
                val shareList = items?.filter {
                    it.permission == true
                }
                if (shareList.isNullOrEmpty()) {
                    AppLog.log("共有している友達がいないため通知しません！1")
                    return@requestSharedInfoList
                }
                /** 位置共有画面への遷移リンク */
                val uri: Uri = Uri.parse("launchapp://truck.example/action?url=/sharelocation?index=1")
                notifier.showShareLocation(
                    context.getString(R.string.share_friends_location_notification_title),
                    context.getString(R.string.share_friends_location_notification_message),
                    uri
                )
                AppLog.log("共有通知！")
            } else {
                AppLog.log("共有確認失敗")
            }
        }
    }

    companion object {
        private var instance: ShareNotificationHelper? = null

        /**
         * The instance is created once with the first context passed in; the contexts of later
         * calls are ignored.
         */
        fun obtain(context: Context): ShareNotificationHelper {
            if (instance == null) {
                instance = ShareNotificationHelper(context)
            }
            return instance!!
        }

        /** 前回の友達確認から通知予約を行わない秒数 (1時間) */
        private const val ONE_HOUR_SECONDS = 60 * 60

    }
}
