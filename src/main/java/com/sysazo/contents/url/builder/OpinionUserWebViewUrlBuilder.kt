/*
 * Builds the web-view URL for the navi user report screen, passing the route request URL from the
 * constructor as the routeRequest query parameter.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl

/**
 * ナビユーザ報告作成画面URLを作成するクラス<br>
 */
class OpinionUserWebViewUrlBuilder
/**
 * コンストラクタ<br>

 * @param context コンテキスト
 */
(context: Context, private val routeRequestUrl: String) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.OPINION_USER.getWebViewUriBuilder(context)
    }

    // The builder is nullable here; when it is null, the safe call skips the append and nothing
    // happens.
    override fun appendQueryParameters(builder: Uri.Builder?) {
        builder?.appendQueryParameter(PARAM_ROUTE_REQUEST_URL, routeRequestUrl)
    }

    companion object {
        /** 経路リクエストURLのパラメータ名 */
        private val PARAM_ROUTE_REQUEST_URL = "routeRequest"
    }
}
