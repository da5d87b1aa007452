/*
 * Builds the map deformation image address and appends the serial string as the serial query
 * parameter.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

class MapDeformationImageUrlBuilder(context: Context,
                                    private val serial: String) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.MAP_DEFORMATION_IMAGE.getUriBuilder(context)
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
        // Appended without an isEmpty guard, so an empty serial still produces serial= in the
        // query.
        builder.appendQueryParameter("serial", serial)
    }

    companion object {
    }
}
