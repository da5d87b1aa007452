/*
 * Builds a complete URL string for the page that steers users to premium membership, using the
 * web-view URI builder rather than the paged base class.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import com.sysazo.consts.app.PremiumPlusInductionType
import com.sysazo.contents.url.ContentsUrl

/**
 * プレミアム・プレミアムプラス会員への誘導ページのURLビルダー.
 */
class PremiumPlusInductionUrlBuilder(private val context: Context, private val inductionType: PremiumPlusInductionType, private val from: String) {

    /**
     * URLを生成する.
     *
     * @return 生成したURL
     */
    fun buildUrl(): String {
        val builder = ContentsUrl.PREMIUM_PLUS_INDUCTION.getWebViewUriBuilder(context)
        builder.appendQueryParameter("func", inductionType.func)
        // An empty from leaves the parameter out, so only func is sent; a non-empty from is
        // appended after func.
        if (from.isNotEmpty()) {
            builder.appendQueryParameter("from", from)
        }
        return builder.build().toString()
    }
}
