/*
 * Keeps one shared helper that receives friend-request notifications from the Firebase Realtime
 * Database path Notifications/<own hashed ID>/FriendRequest, and sends them by writing to the same
 * path under another user's hashed ID. startListening first looks up the user's own hashed ID
 * asynchronously and only then attaches the listener. stopListening detaches the listener and
 * forgets the ID. The isListening flag lets a lookup that returns after a stop do nothing.
 * Incoming data with friendRequested true shows a system notification if the preference allows it,
 * and the listener then writes false back to the node.
 */
package com.sysazo.contents.action.notification

import android.content.Context
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.sysazo.contents.data.gson.notification.FriendRequestNotificationData
import com.sysazo.local.navitimetruck.R
import com.sysazo.notification.FriendsRequestNotification
import com.sysazo.share.ShareInformationHelper
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import route.settings.AppPreferences

/**
 * The constructor is private, so instances come only from getInstance.
 */
class FriendRequestNotificationHelper private constructor(private val context: Context) {

    /**
     * Root of the default database. Both the listening path and the sending path are built from
     * it.
     */
    private val rootRef: DatabaseReference = FirebaseDatabase.getInstance().reference

    // 通知
    private val notifier: FriendsRequestNotification = FriendsRequestNotification(context)

    // 通知イベントリスナー
    private val notificationListener = NotificationValueListener(context, this)

    // 通知用のDatabaseReference
    private var notificationRef: DatabaseReference? = null

    // 自分のユーザーID
    private var userId: String? = null

    // 受信を要求中かどうか
    private var isListening = false

    companion object {
        /**
         * Holds the context from the first getInstance call. Contexts passed in later calls are
         * ignored.
         */
        private var instance: FriendRequestNotificationHelper? = null

        /**
         * FriendRequestNotificationHelperのインスタンスを取得します。
         *
         * @return インスタンス
         */
        fun getInstance(context: Context): FriendRequestNotificationHelper {
            if (instance == null) {
                instance = FriendRequestNotificationHelper(context)
            }
            return instance!!
        }
    }

    /**
     * リスナーを解除します。
     */
    fun stopListening() {
        // When no reference is held, only a pending start is cancelled. Otherwise it also forgets
        // the user ID, so the next start fetches it again.
        isListening = false
        notificationRef?.let {
            it.removeEventListener(notificationListener)
            notificationRef = null
            userId = null
        }
    }

    /**
     * リスナーをセットします。
     */
    fun startListening() {
        isListening = true
        // When a reference is already held, this call only sets the flag.
        if (notificationRef == null) {
            // まず自分のユーザーIDを取得
            ShareInformationHelper.requestMyHashedUserId(
                    context
            ) { isSuccess, uuid ->
                if (isListening && isSuccess && uuid != null) {
                    // The isListening check makes a stop during the lookup win. The null check
                    // keeps two overlapping starts from attaching the listener twice.
                    userId = uuid
                    if (notificationRef == null) {
                        // 自分へ来た通知
                        notificationRef = rootRef
                                .child("Notifications")
                                .child(uuid)
                                .child("FriendRequest")
                        notificationRef?.addValueEventListener(notificationListener)
                    }
                }
            }
        }
    }

    /**
     * 友達申請通知を送信します。
     *
     * @param sendUserId 送信先のユーザーID
     * @param value      通知データ
     */
    fun sendFriendRequestNotification(sendUserId: String, value: FriendRequestNotificationData?) {
        // Null data sends nothing.
        val notificationValue = value ?: return

        // ユーザーIDからFirebaseIDを取得
        ShareInformationHelper.requestHashedUserIds(
                context, listOf(sendUserId)
        ) { isSuccess, firebaseIds ->
            if (isSuccess && firebaseIds != null && firebaseIds.isNotEmpty()) {
                // 友達申請通知を送信
                val ref = rootRef
                        .child("Notifications")
                        .child(firebaseIds[0])
                        .child("FriendRequest")
                // This overwrites the recipient's node using the first returned ID. A failed or
                // empty lookup sends nothing.
                ref.setValue(notificationValue)
            }
        }
    }

    // 友達申請通知イベントリスナー
    private class NotificationValueListener(private val context: Context, private val helper: FriendRequestNotificationHelper) : ValueEventListener {

        override fun onDataChange(snapshot: DataSnapshot) {
            // This is null when the node is empty or cannot be mapped.
            val data = snapshot.getValue(FriendRequestNotificationData::class.java)
            if (data != null && data.friendRequested) {
                if (AppPreferences(context).isFriendRequestNotification) {
                    helper.notifier.showFriendsRequest(
                            context.getString(R.string.friend_request_notification_title),
                            context.getString(R.string.friend_request_notification_message)
                    )
                }
            }
            // False is written back after every change, even when nothing was shown, so each
            // request is cleared once it has been received.
            helper.notificationRef?.setValue(FriendRequestNotificationData(false))
        }

        /**
         * Cancellation is ignored, so the listener stays registered until stopListening runs.
         */
        override fun onCancelled(error: DatabaseError) {}
    }

}
