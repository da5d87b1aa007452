/*
 * Builds the icon download address with itemId as a query parameter. When the second constructor
 * supplied myData, that is added too.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import com.sysazo.contents.url.ContentsUrl

class MyLocationIconDownloadUrlBuilder(context: Context, private val itemId: String) : PagedUrlBuilder(context) {
    /** Comma-separated ids of the icons already downloaded; sent as myData when not empty. */
    private var myData: String? = null

    /**
     * The primary constructor leaves myData null, so only this constructor can lead to a myData
     * parameter.
     */
    constructor(context: Context, myData: String, itemId: String) : this(context, itemId) {
        this.myData = myData
    }

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.MY_LOCATION_ICON_DOWNLOAD.getUriBuilder(context)
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
        // Empty strings are skipped, so an empty itemId yields a URL without itemId. When both are
        // present, itemId is appended before myData.
        if (!TextUtils.isEmpty(itemId)) builder.appendQueryParameter("itemId", itemId)
        if (!TextUtils.isEmpty(myData)) builder.appendQueryParameter("myData", myData)
    }
}
