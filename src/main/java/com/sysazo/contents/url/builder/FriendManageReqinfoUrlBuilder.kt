/*
 * Builds the invite-code info API URL. The invite code is not put in the query but is returned by
 * getParams as a one-entry map under requestCode.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl
import java.util.HashMap

/**
 * フレンド機能の招待コード情報取得APIのURLを作成するクラスです.<br>
 */
class FriendManageReqinfoUrlBuilder
/**
 * コンストラクタ<br>

 * @param context       コンテキスト
 * @param requestCode 招待コード
 */
(context: Context, private val requestCode: String) : PagedUrlBuilder(context) {
    private val paramName = "requestCode"

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.FRIEND_MANAGE_REQINFO.getUriBuilder(context)
    }

    // Builds a new map on each call and never returns null.
    fun getParams(): HashMap<String, String>? {
        val map = HashMap<String, String>()
        map.put(paramName, requestCode)
        return map
    }

    // Adds nothing, so the URL itself carries no requestCode.
    override fun appendQueryParameters(uriBuilder: Uri.Builder) {

    }

}
