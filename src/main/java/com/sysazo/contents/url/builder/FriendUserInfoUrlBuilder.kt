/*
 * Gives the endpoint for showing a friend's information, plus a parameter map that holds the user
 * id only when one was given.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl
import java.util.HashMap

/**
 * フレンドの情報表示.
 */
class FriendUserInfoUrlBuilder(context: Context, private val userId: String?) : PagedUrlBuilder(context) {

    private val KEY_USER_ID = "userId"

    override fun createUriBuilder(context: Context) = ContentsUrl.FRIEND_USER_INFO.getUriBuilder(context)

    override fun appendQueryParameters(builder: Uri.Builder) {
        // NO OP.
    }

    fun buildParams(): HashMap<String, String> {
        // A null userId leaves the map empty instead of storing a null value, so callers get zero
        // or one entry.
        return hashMapOf<String, String>().apply {
            userId?.let { put(KEY_USER_ID, userId) }
        }
    }
}
