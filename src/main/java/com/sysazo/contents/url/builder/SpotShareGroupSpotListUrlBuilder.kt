/*
 * Points the paged base builder at a joined group's spot list, putting the group id directly on
 * the URI as groupId rather than in a parameter map.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl

/**
 * 参加スポット共有グループのスポット一覧.
 */
class SpotShareGroupSpotListUrlBuilder(context: Context, private val groupId: Int) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context) = ContentsUrl.SPOT_SHARE_GROUP_SPOT_LIST.getUriBuilder(context)

    override fun appendQueryParameters(builder: Uri.Builder) {
        builder.appendQueryParameter("groupId", groupId.toString())
    }
}
