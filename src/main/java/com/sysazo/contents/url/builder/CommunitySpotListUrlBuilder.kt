/*
 * Builds the community spot list URI from the COMMUNITY_SPOT_LIST base and adds the group id as a
 * query parameter.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

/**
 * コミュニティスポットリスト取得APIのURL
 */
class CommunitySpotListUrlBuilder(context: Context, private val groupId: Int) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.COMMUNITY_SPOT_LIST.getUriBuilder(context)
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
        // For example, group 7 adds groupId=7 to the base URI.
        builder.appendQueryParameter("groupId", groupId.toString())
    }

}
