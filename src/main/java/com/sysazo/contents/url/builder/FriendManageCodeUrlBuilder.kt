/*
 * Builds the invite-code issue API URL, sending the reissue flag from the constructor as the
 * isRecreate query parameter.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl

/**
 * フレンド機能の招待コード発行APIのURLを作成するクラスです.<br>
 */
class FriendManageCodeUrlBuilder
/**
 * コンストラクタ<br>

 * @param context       コンテキスト
 * @param recreate      招待コードの再発行フラグ
 */
(context: Context, private val recreate: Boolean) : PagedUrlBuilder(context) {

    private val paramName = "isRecreate"

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.FRIEND_MANAGE_CODE.getUriBuilder(context)
    }

    override fun appendQueryParameters(uriBuilder: Uri.Builder) {
        // Boolean.toString gives the literal text, so true yields isRecreate=true and false yields
        // isRecreate=false.
        uriBuilder.appendQueryParameter(paramName, recreate.toString())
    }

}
