/*
 * Builds the friend list API URL from the FRIEND_MANAGE_LIST base.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl

/**
 * フレンド機能の一覧情報取得APIのURLを作成するクラスです.<br>
 */
class FriendManageListUrlBuilder
/**
 * コンストラクタ<br>

 * @param context       コンテキスト
 */
(context: Context) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.FRIEND_MANAGE_LIST.getUriBuilder(context)
    }

    // Empty override: this builder adds no query parameters of its own.
    override fun appendQueryParameters(uriBuilder: Uri.Builder) {

    }

}
