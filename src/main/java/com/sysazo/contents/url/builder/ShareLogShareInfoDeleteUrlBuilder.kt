/*
 * Builds the share info delete address without query parameters and leaves readUserId and logKey
 * to the map that buildParams returns.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

import java.util.HashMap

class ShareLogShareInfoDeleteUrlBuilder(context: Context?,
                                        private val readUserId: String,
                                        private val logKey: String) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context?): Uri.Builder {
        return ContentsUrl.SHARE_LOG_SHARE_INFO_DELETE.getUriBuilder(context)
    }

    /**
     * Each call returns a new map that holds readUserId and logKey under their own names, with no
     * check for empty values.
     */
    fun buildParams(): HashMap<String, String> {
        return HashMap<String, String>().apply {
            put("readUserId", readUserId)
            put("logKey", logKey)
        }
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
    }

    companion object {
    }
}
