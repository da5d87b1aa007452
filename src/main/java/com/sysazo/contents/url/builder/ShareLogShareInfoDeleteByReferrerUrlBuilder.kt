/*
 * Builds the address for deleting share info by referrer, with no query parameters. parentId and
 * logKey are returned instead by buildParams.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

import java.util.HashMap

class ShareLogShareInfoDeleteByReferrerUrlBuilder(context: Context?,
                                                  private val parentId: String,
                                                  private val logKey: String) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context?): Uri.Builder {
        return ContentsUrl.SHARE_LOG_SHARE_INFO_DELETE_BY_REFERRER.getUriBuilder(context)
    }

    /**
     * Each call returns a new two-entry map. The values are stored as given, with no check for
     * empty strings.
     */
    fun buildParams(): HashMap<String, String> {
        return HashMap<String, String>().apply {
            put("parentId", parentId)
            put("logKey", logKey)
        }
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
    }

    companion object {
    }
}
