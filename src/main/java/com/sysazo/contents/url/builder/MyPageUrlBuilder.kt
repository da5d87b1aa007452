/*
 * Builds the my page address from the WebView URI builder of ContentsUrl.MY_PAGE and adds the
 * selected car id.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

class MyPageUrlBuilder(context: Context,
                       private val selectedCarId: Int
) : PagedUrlBuilder(context) {

    /**
     * The key sent is selectedUserCarId, not the property name. For example, an id of 3 gives
     * selectedUserCarId=3.
     */
    private val selectedCarIdKey = "selectedUserCarId"

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.MY_PAGE.getWebViewUriBuilder(context)
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
        builder.appendQueryParameter(selectedCarIdKey, selectedCarId.toString())
    }
}
