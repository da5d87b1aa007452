/*
 * Points the folder-add request at its ContentsUrl endpoint and appends no query parameters of its
 * own.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

/**
 * フォルダ追加実行
 * @param context コンテキスト.
 */
class CommunityFolderAddBuilder(context: Context) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.COMMUNITY_FOLDER_ADD_REQUEST.getUriBuilder(context)
    }

    /**
     * The empty body never calls the superclass version, so whatever it would append is not added.
     */
    override fun appendQueryParameters(builder: Uri.Builder) {
    }

}
