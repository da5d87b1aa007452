/*
 * Gives the endpoint for checking whether a friend's settings exist, passing the caller's string
 * unchanged as the single map parameter. Unlike the other builders here, it accepts a nullable
 * Context and hands it straight to ContentsUrl.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl

/**
 * フレンドの設定の存在確認.
 */
class FriendUserFileExistsUrlBuilder(context: Context?, private val targetUserList: String) : PagedUrlBuilder(context) {

    companion object {
        private const val KEY_TARGET_PATH_LIST = "targetPathList"
    }

    override fun createUriBuilder(context: Context?) = ContentsUrl.FRIEND_USERFILE_EXISTS.getUriBuilder(context)

    override fun appendQueryParameters(builder: Uri.Builder) {
        // NO OP.
    }

    fun buildParams() = hashMapOf(KEY_TARGET_PATH_LIST to targetUserList)
}
