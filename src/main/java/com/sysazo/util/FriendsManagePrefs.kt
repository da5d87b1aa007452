/*
 * Persists friends-management UI flags, a display name, and a list of community spot IDs for which
 * deletion was requested, all through SharedPrefsUtils in two separate preference files. The ID
 * list is stored as a JSON array string. loadDeleteRequestedIds parses it with Gson,
 * addDeleteRequestedId appends a new ID, and saveDeleteRequestedIds trims the list to its newest
 * 100 entries before writing it back. buildFooterLabel is a text helper that picks a one-line or
 * two-line footer string by measuring it.
 */
package com.sysazo.util

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sysazo.local.navitimetruck.R

/**
 * 友だち管理に関するプレファレンス
 */
object FriendsManagePrefs {

    /** 友だち管理関連のプレファレンス */
    private const val PREFS_FRIENDS_MANAGE = "friends_manage"
    /**
     * The four first-shown flags are read with a default of true, so a key that was never written
     * counts as still being first shown.
     */
    private const val PREFS_KEY_IS_FIRST_SHOWS_SHARE_LOCATION = "pref_key_is_first_shows_share_location"
    private const val PREFS_KEY_IS_FIRST_SHOWS_FRIENDS_MANAGE = "pref_key_is_first_shows_friends_manage"
    private const val PREFS_KEY_IS_FIRST_SHOWS_COMMUNITY_SPOT = "pref_key_is_first_shows_community_spot"
    private const val PREFS_KEY_IS_FIRST_SHOWS_SHARE_LOG = "pref_key_is_first_shows_share_log"
    private const val PREFS_KEY_FRIEND_MANAGE_DISPLAY_NAME = "pref_key_friend_manage_display_name"

    /** コミュニティスポット関連のプレファレンス：削除リクエストしたスポットID一覧 */
    private const val PREFS_COMMUNITY_SPOT = "community_spot"
    private const val PREFS_KEY_COMMUNITY_SPOT_DELETE_REQUESTED_ID_LIST = "pref_key_community_spot_delete_requested_id_list_name"

    /**
     * Gson needs a TypeToken subclass to keep the generic ArrayList element type at runtime; the
     * two classes capture the same type.
     */
    private class DeleteIdListTypeToken : TypeToken<ArrayList<Int?>?>() {}

    private class SaveIdListTypeToken : TypeToken<ArrayList<Int?>?>() {}

    /**
     * 削除リクエストしたスポットID一覧を読み込み
     * @param context コンテキスト
     * @return 削除リクエストしたスポットID一覧
     */
    private fun loadDeleteRequestedIds(context: Context): ArrayList<Int> {

        val typeToken = DeleteIdListTypeToken()
        // A missing key yields "[]", which Gson parses to an empty list.
        val listJson: String? = SharedPrefsUtils.getString(
            context,
            PREFS_COMMUNITY_SPOT,
            PREFS_KEY_COMMUNITY_SPOT_DELETE_REQUESTED_ID_LIST,
            "[]"
        )
        val ids: ArrayList<Int> = Gson().fromJson(listJson, typeToken.getType())
        return ids
    }

    @JvmStatic
    fun buildFooterLabel(context: Context, width: Int, labelTextView: TextView, authorName: String, updatedName: String): String {
        // ラベルの余白幅を引く
        val labelWidth = width - context.resources.getDimensionPixelSize(R.dimen.design_space_medium) * 2
        // An empty updatedName falls back to authorName, so the author fills both placeholders.
        val last = if (TextUtils.isEmpty(updatedName)) authorName else updatedName
        var labelText = context.resources.getString(R.string.spot_detail_community_spot_footer_label_text, authorName, last)
        val labelRect = Rect()
        labelTextView.paint.getTextBounds(labelText, 0, labelText.length, labelRect)
        // Measures the single-line text with the TextView's own paint; reaching or exceeding the
        // available width switches to the two-line string.
        if (labelRect.width() >= labelWidth) {
            // 入り切らない場合は2行用の文言にする
            labelText = context.resources.getString(R.string.spot_detail_community_spot_footer_label_2line_text, authorName, last)
        }
        return labelText
    }

    @JvmStatic
    fun isCommunitySpotDeleteRequested(context: Context, spotId: Int): Boolean {
        // Reads and parses the stored list on every call.
        return loadDeleteRequestedIds(context).contains(spotId)
    }

    @JvmStatic
    fun addDeleteRequestedId(context: Context, id: Int) {
        // Skips IDs already present, so each ID is stored only once; the list is loaded again for
        // the append.
        if (!isCommunitySpotDeleteRequested(context, id)) {
            val list = loadDeleteRequestedIds(context)
            list.add(id)
            saveDeleteRequestedIds(context, list)
        }
    }

    /**
     * 削除リクエストしたスポットID一覧を保存
     * @param context [Context]
     * @param ids [List]{[Int]} コミュニティスポットIDリスト
     */
    private fun saveDeleteRequestedIds(context: Context, ids: ArrayList<Int>) {
        val typeToken = SaveIdListTypeToken()
        val idList: MutableList<Int> = ArrayList()
        var isAdded = false
        // Keeps only the last 100 IDs: an index is skipped while more than 100 entries remain from
        // it. E.g. with 105 IDs, indices 0–4 are dropped (105−4 = 101) and index 5 onward is kept;
        // 100 or fewer IDs are all kept. Once one ID is kept, isAdded lets the rest through
        // without the check.
        for ((index, id) in ids.withIndex()) {
            if (isAdded) {
                idList.add(id)
                continue
            }

            // 100件を超えている間は要素を読み飛ばす
            if (ids.size - index > 100) {
                continue
            }
            idList.add(id)
            isAdded = true
        }
        val saveJson = Gson().toJson(idList, typeToken.getType())
        SharedPrefsUtils.putString(
            context,
            PREFS_COMMUNITY_SPOT,
            PREFS_KEY_COMMUNITY_SPOT_DELETE_REQUESTED_ID_LIST,
            saveJson
        )
    }

    /**
     * 友だち名を設定
     */
    @JvmStatic
    fun setFriendManageDisplayName(context: Context, displayName: String) {
        SharedPrefsUtils.putString(context, PREFS_FRIENDS_MANAGE, PREFS_KEY_FRIEND_MANAGE_DISPLAY_NAME, displayName)
    }

    /**
     * 友だち名をクリア
     */
    fun clearFriendManageDisplayName(context: Context) {
        // Writes an empty string rather than removing the key; getFriendManageDisplayName also
        // defaults to empty, so a cleared name and a never-set name read the same.
        SharedPrefsUtils.putString(context, PREFS_FRIENDS_MANAGE, PREFS_KEY_FRIEND_MANAGE_DISPLAY_NAME, "")
    }

    /**
     * 友だち名を取得
     */
    fun getFriendManageDisplayName(context: Context): String {
        return SharedPrefsUtils.getString(context, PREFS_FRIENDS_MANAGE, PREFS_KEY_FRIEND_MANAGE_DISPLAY_NAME, "")
    }

    /**
     * 共有地点初回チェック
     */
    fun isCommunitySpotFirstShown(context: Context): Boolean {
        return SharedPrefsUtils.getBoolean(context, PREFS_FRIENDS_MANAGE, PREFS_KEY_IS_FIRST_SHOWS_COMMUNITY_SPOT, true)
    }

    /**
     * 友だち管理初回チェック
     */
    fun isFriendsManageFirstShown(context: Context): Boolean {
        return SharedPrefsUtils.getBoolean(context, PREFS_FRIENDS_MANAGE, PREFS_KEY_IS_FIRST_SHOWS_FRIENDS_MANAGE, true)
    }

    /**
     * 位置共有初回チェック
     */
    fun isShareLocationFirstShown(context: Context): Boolean {
        return SharedPrefsUtils.getBoolean(context, PREFS_FRIENDS_MANAGE, PREFS_KEY_IS_FIRST_SHOWS_SHARE_LOCATION, true)
    }

    /**
     * 走行ログ共有初回チェック
     */
    fun isShareLogFirstShown(context: Context): Boolean {
        return SharedPrefsUtils.getBoolean(context, PREFS_FRIENDS_MANAGE, PREFS_KEY_IS_FIRST_SHOWS_SHARE_LOG, true)
    }

    /**
     * 共有地点初回フラグ更新
     */
    fun setCommunitySpotFirstShown(context: Context, isFirstShows: Boolean) {
        SharedPrefsUtils.putBoolean(context, PREFS_FRIENDS_MANAGE, PREFS_KEY_IS_FIRST_SHOWS_COMMUNITY_SPOT, isFirstShows)
    }

    /**
     * 友だち管理初回フラグ更新
     */
    fun setFriendsManageFirstShown(context: Context, isFirstShows: Boolean) {
        SharedPrefsUtils.putBoolean(context, PREFS_FRIENDS_MANAGE, PREFS_KEY_IS_FIRST_SHOWS_FRIENDS_MANAGE, isFirstShows)
    }

    /**
     * 位置共有初回フラグ更新
     */
    fun setShareLocationFirstShown(context: Context, isFirstShows: Boolean) {
        SharedPrefsUtils.putBoolean(context, PREFS_FRIENDS_MANAGE, PREFS_KEY_IS_FIRST_SHOWS_SHARE_LOCATION, isFirstShows)
    }

    /**
     * 走行ログ共有初回フラグ更新
     */
    fun setShareLogFirstShown(context: Context, isFirstShows: Boolean) {
        SharedPrefsUtils.putBoolean(context, PREFS_FRIENDS_MANAGE, PREFS_KEY_IS_FIRST_SHOWS_SHARE_LOG, isFirstShows)
    }
}
