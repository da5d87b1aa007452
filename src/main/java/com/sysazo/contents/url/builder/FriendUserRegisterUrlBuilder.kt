/*
 * Gives the endpoint for saving a friend, with the display name and note sent as a two-entry
 * parameter map rather than as URI query parameters.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl

/**
 * フレンド保存.
 */
class FriendUserRegisterUrlBuilder(context: Context, private val displayName: String, private val note: String) : PagedUrlBuilder(context) {

    private val KEY_DISPLAY_NAME = "displayName"
    private val KEY_NOTE = "note"

    override fun createUriBuilder(context: Context) = ContentsUrl.FRIEND_USER_REGISTER.getUriBuilder(context)

    override fun appendQueryParameters(builder: Uri.Builder) {
        // NO OP.
    }

    /**
     * Both values are stored as given, so an empty note is still sent under its key.
     */
    fun buildParams() = hashMapOf(KEY_DISPLAY_NAME to displayName, KEY_NOTE to note)
}
