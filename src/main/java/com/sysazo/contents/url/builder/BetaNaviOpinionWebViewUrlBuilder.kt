/*
 * Supplies the BETA_NAVI_OPINION web-view base URL to the paged builder; appendQueryParameters is
 * not overridden, so the inherited one applies.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl

class BetaNaviOpinionWebViewUrlBuilder
/**
 * コンストラクタ
 *
 * @param context コンテキスト
 */
(context: Context) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.BETA_NAVI_OPINION.getWebViewUriBuilder(context)
    }

}
