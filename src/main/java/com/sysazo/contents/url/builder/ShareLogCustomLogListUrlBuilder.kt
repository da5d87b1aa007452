/*
 * Builds the custom log list address from ContentsUrl.SHARE_LOG_CUSTOM_LOG_LIST. It passes the
 * nullable Context through and adds no query parameters.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

class ShareLogCustomLogListUrlBuilder(context: Context?) : PagedUrlBuilder(context) {
    override fun createUriBuilder(context: Context?): Uri.Builder {
        return ContentsUrl.SHARE_LOG_CUSTOM_LOG_LIST.getUriBuilder(context)
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
    }
}
