/*
 * Gives the endpoint for approving a friend link, plus a one-entry parameter map with the request
 * code; the URI gets no query parameters.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl

/**
 * フレンド連携承認.
 */
class FriendManageRequestUrlBuilder(context: Context, private val requestCode: String) : PagedUrlBuilder(context) {

    /**
     * This key is an instance property rather than a companion constant, so each builder holds its
     * own copy.
     */
    private val KEY_REQUEST_CODE = "requestCode"

    override fun createUriBuilder(context: Context) = ContentsUrl.FRIEND_MANAGE_REQUEST.getUriBuilder(context)

    override fun appendQueryParameters(builder: Uri.Builder) {
        // NO OP.
    }

    fun buildParams() = hashMapOf(KEY_REQUEST_CODE to requestCode)
}
