/*
 * Points the paged base builder at the endpoint for the logged-in user's common truck information,
 * adding no query parameters of its own.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl

/**
 * ログインユーザーの、トラック用共通情報取得.
 */
class TruckLogUserInfoUrlBuilder(context: Context) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context) = ContentsUrl.TRUCK_LOG_USER_INFO.getUriBuilder(context)

    override fun appendQueryParameters(builder: Uri.Builder) {
        // NO OP.
    }
}
