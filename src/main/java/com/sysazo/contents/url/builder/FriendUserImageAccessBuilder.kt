/*
 * Builds the user-image access request on FRIEND_USER_IMAGE_ACCESS. It extends
 * CoordinateUrlBuilder, keeps the inherited query handling, and returns its own values from
 * buildParams.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

/**
 * ユーザ画像メモリアクセス
 * @param context コンテキスト.
 */
class FriendUserImageAccessBuilder(context: Context,
                                   private val fileName: String,
                                   private val userId: String? = null,
                                   private val ttl: Int? = null) : CoordinateUrlBuilder(context) {

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.FRIEND_USER_IMAGE_ACCESS.getUriBuilder(context)
    }

    /**
     * The map always holds fileName, and userId and ttl are added only when they are non-null.
     * With both null the map holds only fileName, and ttl 60 is sent as "60".
     */
    fun buildParams(): HashMap<String, String> {
        val paramsMap: HashMap<String, String> = HashMap<String, String>()
        paramsMap["fileName"] = fileName
        userId?.let { paramsMap["userId"] = it }
        ttl?.let { paramsMap["ttl"] = it.toString() }
        return paramsMap
    }

    companion object {
    }

}
