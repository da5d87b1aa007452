/*
 * Builds the share info add address with no query parameters. The reader's user id, the reader's
 * display name and the log key are returned by buildParams as a map.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

import java.util.HashMap

class ShareLogShareInfoAddUrlBuilder(context: Context?,
                                     private val readUserId: String,
                                     private val readUserName: String,
                                     private val logKey: String) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context?): Uri.Builder {
        return ContentsUrl.SHARE_LOG_SHARE_INFO_ADD.getUriBuilder(context)
    }

    /**
     * Each call returns a new map with three entries. The values are stored as given, with no
     * check for empty strings.
     */
    fun buildParams(): HashMap<String, String> {
        return HashMap<String, String>().apply {
            put("readUserId", readUserId)
            // The readUserName property is sent under the key readUserDisplayName.
            put("readUserDisplayName", readUserName)
            put("logKey", logKey)
        }
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
    }

    companion object {
    }
}
