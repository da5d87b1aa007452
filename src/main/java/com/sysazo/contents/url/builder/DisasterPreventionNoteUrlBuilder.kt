/*
 * Builds the disaster prevention notebook URL on the paged builder base. It starts from the web
 * view URI builder and adds no query parameters of its own.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl

class DisasterPreventionNoteUrlBuilder(context: Context) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context?): Uri.Builder {
        return ContentsUrl.DISASTER_PREVENTION_NOTE_BOOK.getWebViewUriBuilder(context)
    }

    override fun appendQueryParameters(builder: Uri.Builder?) {
    }
}
