/*
 * Points the paged base builder at a joined group's member list and puts the group id on the URI
 * as a query parameter, so 7 gives groupId=7.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl

/**
 * 参加スポット共有グループのメンバー情報.
 */
class SpotShareGroupMemberListUrlBuilder(context: Context, private val groupId: Int) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context) = ContentsUrl.SPOT_SHARE_GROUP_MEMBER_LIST.getUriBuilder(context)

    override fun appendQueryParameters(builder: Uri.Builder) {
        builder.appendQueryParameter("groupId", groupId.toString())
    }
}
