/*
 * Builds the opinion map point URL by taking the web view base builder and adding address, lat and
 * lon query parameters.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl

class OpinionMapPointUrlBuilder(context: Context, private val address: String, private val lat: String, private val lon: String) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.OPINION_MAP_POINT.getWebViewUriBuilder(context)
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
        // appendQueryParameter percent-encodes each value, so spaces and non-ASCII characters in
        // the address need no prior escaping.
        builder.appendQueryParameter("address", address)
        builder.appendQueryParameter("lat", lat)
        builder.appendQueryParameter("lon", lon)
    }
}
