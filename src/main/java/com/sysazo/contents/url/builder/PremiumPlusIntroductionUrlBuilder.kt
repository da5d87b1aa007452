/*
 * Builds the premium plus introduction URL directly, without the paged builder base, and tags it
 * with the entry point that opened it.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import com.sysazo.contents.url.ContentsUrl

class PremiumPlusIntroductionUrlBuilder(
        private val context: Context,
        private val from: From
) {

    enum class From(val from: String) {
        SIDE_MENU("drawer_android")
    }

    fun buildUrl(): String {
        val builder = ContentsUrl.PREMIUM_PLUS_INTRODUCTION.getWebViewUriBuilder(context)
        // For SIDE_MENU this appends from=drawer_android and then footer=none to the web view base
        // URL.
        builder.appendQueryParameter("from", from.from)
        builder.appendQueryParameter("footer", "none")
        return builder.build().toString()
    }
}
