/*
 * Builds the friend-cancel API URL. The friend user ID is not put in the query but is returned by
 * getParams as a one-entry map under friendUserId.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl
import java.util.HashMap

/**
 * フレンド機能のキャンセルAPIのURLを作成するクラスです.<br>
 */
class FriendManageCancelUrlBuilder
/**
 * コンストラクタ<br>

 * @param context       コンテキスト
 * @param friendUserId フレンドユーザ登録ID
 */
(context: Context, private val friendUserId: String) : PagedUrlBuilder(context) {
    private val paramName = "friendUserId"

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.FRIEND_MANAGE_CANCEL.getUriBuilder(context)
    }

    // Builds a new map on each call and never returns null.
    fun getParams(): HashMap<String, String>? {
        val map = HashMap<String, String>()
        map.put(paramName, friendUserId)
        return map
    }

    // Adds nothing, so the URL itself carries no friendUserId.
    override fun appendQueryParameters(uriBuilder: Uri.Builder) {

    }

}
