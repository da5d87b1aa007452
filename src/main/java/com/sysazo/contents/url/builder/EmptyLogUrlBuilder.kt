/*
 * Builds the empty log address with optional query parameters that come from one of two
 * constructors. The primary constructor sets type, code and message. The secondary one sets
 * speakText and noticeType.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import com.sysazo.contents.url.ContentsUrl

class EmptyLogUrlBuilder(context: Context, private val type: String?, private val code: String?, private val message: String?) : PagedUrlBuilder(context) {
    private var speakText: String? = null
    private var noticeType: String? = null

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.EMPTY_LOG.getUriBuilder(context)
    }

    /**
     * Delegates with three nulls, so on this path only speakText and noticeType can be non-empty.
     */
    constructor(context: Context, speakText: String?, noticeType: String?) : this(context, null, null, null) {
        this.speakText = speakText
        this.noticeType = noticeType
    }

    /**
     * Each value is appended only when TextUtils.isEmpty is false, so null and empty strings are
     * both left out rather than sent blank. The order is type, code, message, speakText,
     * noticeType.
     */
    override fun appendQueryParameters(builder: Uri.Builder) {
        if (!TextUtils.isEmpty(type)) builder.appendQueryParameter("type", type)

        if (!TextUtils.isEmpty(code)) builder.appendQueryParameter("code", code)

        if (!TextUtils.isEmpty(message)) builder.appendQueryParameter("message", message)

        if (!TextUtils.isEmpty(speakText)) builder.appendQueryParameter("speakText", speakText)

        if (!TextUtils.isEmpty(noticeType)) builder.appendQueryParameter("noticeType", noticeType)
    }
}
