/*
 * Builds the friend accept address with no query parameters. The friend's user id is returned
 * separately in the map from buildParams.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

import java.util.HashMap

class FriendManageAcceptUrlBuilder(context: Context, private val friendUserId: String) : PagedUrlBuilder(context) {
    private val friendUserIdKey = "friendUserId"

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.FRIEND_MANAGE_ACCEPT.getUriBuilder(context)
    }

    /**
     * Each call returns a new map that holds friendUserId under the key friendUserId.
     */
    fun buildParams(): HashMap<String, String> {
        return HashMap<String, String>().apply {
            put(friendUserIdKey, friendUserId)
        }
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
    }
}
