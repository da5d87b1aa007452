/*
 * Reads and writes location-sharing state in the "share_location" preferences file through
 * SharedPrefsUtils, and adds pure list helpers plus a retry helper for LoadingLayout. The sharing
 * time limit and the ttl values are Unix seconds, compared with System.currentTimeMillis() / 1000.
 * The last-selected friend ids are stored as one JSON array string; the add and remove methods
 * read it with getLastSharingFriendIds, change the list in memory, and write the whole array back.
 */
package com.sysazo.util

import android.content.Context
import android.view.View

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sysazo.contents.data.gson.truckConnect.FriendData
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.share.data.PermissionData
import com.sysazo.share.data.ShareData

object SharingLocationPrefs {

    /**
     * 共有時間設定をクリアします。
     * @param context コンテキスト
     */
    fun clearSharingTimeLimit(context: Context) {
        // Removing the key makes getSharingTimeLimit return -1, so isSharingActive turns false.
        SharedPrefsUtils.removeKey(context, "share_location",
            "pref_key_share_location_sharing_time_limit")
    }

    /**
     * 位置情報共有メッセージをクリアします。
     * @param context コンテキスト
     */
    fun clearLocationMessage(context: Context) {
        SharedPrefsUtils.removeKey(context, "share_location",
            "pref_key_share_location_message")
    }

    fun isSharingActive(context: Context): Boolean {
        // Sharing is active only while the limit lies strictly in the future: a limit of now + 600
        // stays active for ten minutes, and the unset default of -1 is never active.
        return getSharingTimeLimit(context) > (System.currentTimeMillis() / 1000)
    }

    /**
     * 位置連動共有メッセージを取得します。
     * @param context コンテキスト
     *
     * @return 位置連動共有メッセージ
     */
    fun getLocationMessage(context: Context): String {
        return SharedPrefsUtils.getString(context, "share_location",
            "pref_key_share_location_message", "")
    }

    /**
     * Returns -1 when no limit has been stored.
     */
    fun getSharingTimeLimit(context: Context): Int {
        return SharedPrefsUtils.getInt(context, "share_location",
            "pref_key_share_location_sharing_time_limit", -1)
    }

    /**
     * 位置連動で最後に選択したフレンドIDを取得します。
     * @param context コンテキスト
     *
     * @return 位置連動で最後に選択したフレンドID(ハッシュ済)のリスト
     */
    fun getLastSharingFriendIds(context: Context): ArrayList<String> {
        // The null default separates a missing key from a stored empty array.
        val json = SharedPrefsUtils.getString(context, "share_location",
            "pref_key_share_location_last_sharing_friend_ids", null)
        return if (json != null) {
            // The TypeToken keeps the generic element type that Gson needs in order to build an
            // ArrayList<String>.
            val type = object : TypeToken<ArrayList<String>>() {}.type
            Gson().fromJson(json, type)
        } else {
            ArrayList()
        }
    }

    /**
     * 地図画面に吹き出しを表示したかどうかを取得します。
     * @param context コンテキスト
     *
     * @return [Boolean] 地図画面に吹き出しを表示したかどうか
     */
    fun isBalloonShown(context: Context): Boolean {
        return SharedPrefsUtils.getBoolean(context, "share_location",
            "pref_key_share_location_on_balloon_shown", false)
    }

    /**
     * Returns true once any list has been saved, even an empty one, because only the key's
     * presence is checked.
     */
    fun hasLastSharingFriendIds(context: Context): Boolean {
        return SharedPrefsUtils.hasKey(context, "share_location",
            "pref_key_share_location_last_sharing_friend_ids")
    }

    /**
     * timeLimit must be in Unix seconds to match the comparison in isSharingActive.
     */
    fun setSharingTimeLimit(context: Context, timeLimit: Int) {
        SharedPrefsUtils.putInt(context, "share_location",
            "pref_key_share_location_sharing_time_limit", timeLimit)
    }

    /**
     * フレンドリストが有効かどうかに関わらずフレンドIDを取得します。
     * @param friendList フレンドリスト
     *
     * @return フレンドIDのリスト
     */
    fun extractFriendIds(friendList: List<FriendData>): ArrayList<String> {
        val ids: ArrayList<String> = arrayListOf()
        for (friendData in friendList) {
            // The order and any duplicates of the input are kept.
            ids.add(friendData.friendUserId)
        }
        return ids
    }

    /**
     * 許可が有効になっている共有データのみのリストを取得します。
     * @param shareDataList 共有データのリスト
     *
     * @return 許可が有効になっている共有データのリスト
     */
    fun filterPermittedShares(shareDataList: List<ShareData>): List<ShareData> {
        val updateList: ArrayList<ShareData> = arrayListOf()
        for (shareData in shareDataList) {
            // Only entries whose permission equals true are kept, in input order; a new list is
            // returned and the input is not changed.
            if (shareData.permission == true) {
                updateList.add(shareData)
            }
        }
        return updateList
    }

    /**
     * 位置連動時での最後に選択した共有先をSharedPreferencesに保存します。
     * @param context コンテキスト
     * @param hashedFriendIds 現在選択している共有先
     */
    fun saveLastSharingFriendIds(context: Context, hashedFriendIds: List<String>) {
        // Replaces the whole stored list rather than merging with it.
        SharedPrefsUtils.putString(context, "share_location",
            "pref_key_share_location_last_sharing_friend_ids", Gson().toJson(hashedFriendIds))
    }

    /**
     * 位置連動時での最後に選択した共有先に追加します (保存済みの ID は重複して追加しない)。
     * @param context コンテキスト
     * @param hashedFriendIds 追加する共有先 (ハッシュ済)
     */
    fun addLastSharingFriendIds(context: Context, hashedFriendIds: List<String>) {
        val friends = getLastSharingFriendIds(context)
        for (id in hashedFriendIds) {
            // Checking the growing list also drops duplicates within the input: saved [a, b] plus
            // [b, c, c] becomes [a, b, c].
            if (!friends.contains(id)) {
                friends.add(id)
            }
        }
        saveLastSharingFriendIds(context, friends)
    }

    /**
     * 共有許可リストのフレンドID (ハッシュ済) を取り出します。フレンドIDの無い項目は除きます。
     * @param permissionList 共有許可リスト
     * @return フレンドIDのリスト
     */
    fun toFriendIdList(permissionList: List<PermissionData>): ArrayList<String> {
        val friendIds: ArrayList<String> = arrayListOf()
        for (permissionData in permissionList) {
            // Entries without a friend id are skipped rather than failing.
            permissionData.friendId?.let { friendIds.add(it) }
        }
        return friendIds
    }

    /**
     * 位置連動時に最後に選択したフレンドリストからフレンドを削除します。
     * @param context コンテキスト
     * @param removedFriends 解除したフレンド(ハッシュ済)リスト
     */
    fun removeLastSharingFriendIds(context: Context, removedFriends: List<String>?) {
        // A null list leaves the stored list untouched, and an empty one rewrites it unchanged.
        if (removedFriends == null) {
            return
        }
        val currentFriends = getLastSharingFriendIds(context)

        val friendsToSave: ArrayList<String?> = arrayListOf()
        for (currentFriendId in currentFriends) {
            // Example: saved [a, b, c] with removed [b, x] is saved as [a, c]; removed ids that
            // were never saved are ignored.
            if (!removedFriends.contains(currentFriendId)) {
                friendsToSave.add(currentFriendId)
            }
        }
        // Writes the same key and JSON form as saveLastSharingFriendIds.
        SharedPrefsUtils.putString(context, "share_location",
            "pref_key_share_location_last_sharing_friend_ids", Gson().toJson(friendsToSave))
    }

    /**
     * 地図画面に吹き出しを表示した状態にします。
     * @param context コンテキスト
     */
    fun markBalloonShown(context: Context) {
        SharedPrefsUtils.putBoolean(context, "share_location",
            "pref_key_share_location_on_balloon_shown", true)
    }

    /**
     * 接続エラーを表示し、リトライボタンの処理を設定します。
     * @param layout ロード中画面
     * @param retry リトライ処理
     */
    fun showConnectionError(layout: LoadingLayout?, retry: Runnable) {
        // With a null layout nothing is shown and retry is never registered.
        if (layout != null)  {
            layout.changeState(LoadingLayout.State.CONNECTION_ERROR)
            // The listener ignores the clicked view and reruns the same layout and Runnable on
            // every press.
            layout.setOnRetryButtonClickListener { view -> onRetryClicked(layout, retry, view) }
        }
    }

    /**
     * ロード中にしてリトライ処理を実行します。
     * @param view クリックされたビュー
     * @param layout ロード中画面
     * @param retry 処理を再実行させる
     */
    private fun onRetryClicked(layout: LoadingLayout, retry: Runnable, view: View) {
        // The layout goes back to LOADING before retry runs, so any state that retry sets
        // afterwards, such as another connection error, is the one left on screen.
        layout.changeState(LoadingLayout.State.LOADING)
        // 処理を再度実行させる。
        retry.run()
    }

    /**
     * 有効期限の内のフレンドID(ハッシュ済)を取得します。
     * @param permissionList 共有許可のリスト
     *
     * @return 位置連動共有しているフレンドID(ハッシュ済み)のリスト
     */
    fun getValidPermissionFriendIds(permissionList: List<PermissionData>): ArrayList<String> {
        val friendIds: ArrayList<String> = arrayListOf()

        val validPermissionList: ArrayList<PermissionData> = arrayListOf()
        for (permissionData in permissionList) {
            // ttl must be non-null and is read as Unix seconds; an entry is valid only while ttl
            // is strictly greater than now, so a ttl equal to now has already expired.
            val ttl = permissionData.ttl!!.toLong()
            if (ttl > (System.currentTimeMillis() / 1000)) {
                validPermissionList.add(permissionData)
            }
        }
        for (permissionData in validPermissionList) {
            // Unlike toFriendIdList, each valid entry must have a friend id, and a null one throws
            // here.
            friendIds.add(permissionData.friendId!!)
        }
        return friendIds
    }

    /**
     * 最終フレンド更新時間をセットします。
     * @param context コンテキスト
     * @param unixTime 最終フレンド更新時間(UnixTime)
     */
    fun setLastFriendCheckTime(context: Context, unixTime: Int) {
        SharedPrefsUtils.putInt(context, "share_location",
            "pref_key_share_location_by_friends_last_check_time", unixTime)
    }

    /**
     * 最終フレンド更新時間を取得します。
     * @param context コンテキスト
     *
     * @return 最終フレンド更新時間(UnixTime)
     */
    fun getLastFriendCheckTime(context: Context): Int {
        // Returns 0 when no check time has been stored.
        return SharedPrefsUtils.getInt(context, "share_location",
            "pref_key_share_location_by_friends_last_check_time", 0)
    }

    fun setLocationMessage(context: Context, message: String) {
        SharedPrefsUtils.putString(context, "share_location",
            "pref_key_share_location_message", message)
    }

    /**
     * ルートトラッキングの位置連動共有設定を変更させます。
     * @param context コンテキスト
     * @param isActive 有効化フラグ
     */
    fun setRouteTrackingShareEnabled(context: Context, isActive: Boolean) {
        SharedPrefsUtils.putBoolean(context, "share_location",
            "pref_key_share_location_route_tracking_share_enable", isActive)
    }

    /**
     * ルートトラッキングの位置連動共有状態を取得します。
     * @param context コンテキスト
     *
     * @return ルートトラッキングの位置連動共有状態
     */
    fun isRouteTrackingShareEnabled(context: Context): Boolean {
        // Route tracking sharing counts as enabled until it is set otherwise.
        return SharedPrefsUtils.getBoolean(context, "share_location",
            "pref_key_share_location_route_tracking_share_enable", true)
    }

    fun setStartIfExpired(context: Context, value: Boolean) {
        SharedPrefsUtils.putBoolean(context, "share_location",
            "pref_key_share_location_is_start_if_expired", value)
    }

    fun isStartIfExpired(context: Context): Boolean {
        // Returns false when the value has never been set.
        return SharedPrefsUtils.getBoolean(context, "share_location",
            "pref_key_share_location_is_start_if_expired", false)
    }
}
