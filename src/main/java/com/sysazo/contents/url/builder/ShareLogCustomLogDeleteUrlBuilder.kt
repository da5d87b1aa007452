/*
 * Builds the custom log delete address with no query parameters. The log key is returned
 * separately in a map from buildParams.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

import java.util.HashMap

class ShareLogCustomLogDeleteUrlBuilder(context: Context?, private val logKey: String) : PagedUrlBuilder(context) {

    /**
     * The nullable Context is passed unchanged to
     * ContentsUrl.SHARE_LOG_CUSTOM_LOG_DELETE.getUriBuilder.
     */
    override fun createUriBuilder(context: Context?): Uri.Builder {
        return ContentsUrl.SHARE_LOG_CUSTOM_LOG_DELETE.getUriBuilder(context)
    }

    /**
     * Each call creates a new map with logKey as its only entry.
     */
    fun buildParams(): HashMap<String, String> {
        return HashMap<String, String>().apply {
            put("logKey", logKey)
        }
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
    }

    companion object {
    }
}
