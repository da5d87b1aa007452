/*
 * Supplies the app profile log address from the common log URL of ContentsUrl.APP_PROFILE_LOG and
 * adds no query parameters of its own.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

class AppProfileLogUrlBuilder(context: Context) : PagedUrlBuilder(context) {
    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.APP_PROFILE_LOG.getCommonLogUrl(context)
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
    }
}
