/*
 * Gives the endpoint for deleting a community spot, plus a one-entry parameter map with the id as
 * a decimal string (5 becomes "5"); the URI itself gets no query parameters.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl

/**
 * コミュニティスポット削除.
 */
class CommunitySpotDeleteUrlBuilder(context: Context, private val id: Int) : PagedUrlBuilder(context) {

    companion object {
        private const val KEY_ID = "id"
    }

    override fun createUriBuilder(context: Context) = ContentsUrl.COMMUNITY_SPOT_DELETE.getUriBuilder(context)

    override fun appendQueryParameters(builder: Uri.Builder) {
        // NO OP.
    }

    fun buildParams() = hashMapOf(KEY_ID to id.toString())
}
