/*
 * Builds the truck settings web-view URL from the MY_TRUCK_EDIT web-view base.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl

/**
 * トラック設定画面を表示するWebViewのURLを作成するクラスです.<br>
 */
class MyTruckEditWebViewUrlBuilder
/**
 * コンストラクタ<br>
 *
 * @param context コンテキスト
 */
(context: Context) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.MY_TRUCK_EDIT.getWebViewUriBuilder(context)
    }

    // Empty override, so no query parameters are added here.
    override fun appendQueryParameters(uriBuilder: Uri.Builder) {
    }

}
