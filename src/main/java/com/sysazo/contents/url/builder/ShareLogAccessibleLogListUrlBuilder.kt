/*
 * Returns the URI builder for the list of accessible shared logs from a nullable Context; its
 * query hook is empty, so it adds no parameters of its own.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

/**
 * アクセス可能な共有ログリスト取得APIのURL
 */
class ShareLogAccessibleLogListUrlBuilder(context: Context?) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context?): Uri.Builder {
        return ContentsUrl.SHARE_LOG_ACCESSIBLE_LOG_LIST.getUriBuilder(context)
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
    }

}
