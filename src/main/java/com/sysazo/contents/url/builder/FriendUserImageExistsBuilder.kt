/*
 * Builds the user-image existence check on FRIEND_USER_IMAGE_EXISTS. It keeps
 * CoordinateUrlBuilder's query handling and returns its own values from buildParams.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

/**
 * ユーザ画像存在チェック
 * @param context コンテキスト.
 */
class FriendUserImageExistsBuilder(context: Context,
                                   private val fileName: String,
                                   private val userId: String?) : CoordinateUrlBuilder(context) {

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.FRIEND_USER_IMAGE_EXISTS.getUriBuilder(context)
    }

    /**
     * fileName is always set. A null userId is left out of the map instead of being sent as an
     * empty value.
     */
    fun buildParams(): HashMap<String, String> {
        val paramsMap: HashMap<String, String> = HashMap<String, String>()
        paramsMap["fileName"] = fileName
        userId?.let { paramsMap["userId"] = it }
        return paramsMap
    }

    companion object {
    }

}
