/*
 * Points the paged base builder at the list of spot share groups the logged-in user has joined;
 * this class appends no query parameters of its own.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl

/**
 * ログインユーザーの参加中のスポット共有グループ一覧.
 */
class SpotShareGroupJoiningListUrlBuilder(context: Context) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context) = ContentsUrl.SPOT_SHARE_GROUP_JOINING_LIST.getUriBuilder(context)

    override fun appendQueryParameters(builder: Uri.Builder) {
        // NO OP.
    }
}
