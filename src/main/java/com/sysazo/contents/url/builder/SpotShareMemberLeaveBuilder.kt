/*
 * Builds the leave-group request on SPOT_SHARE_MEMBER_LEAVE. Its only value, the group id, is
 * returned as text from buildParams, and the query string gets nothing.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

/**
 * 共有メンバー脱退
 * @param context コンテキスト.
 */
class SpotShareMemberLeaveBuilder(context: Context, private val groupId: Int) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.SPOT_SHARE_MEMBER_LEAVE.getUriBuilder(context)
    }

    /**
     * Returns a new one-entry map on each call, for example groupId 3 gives {groupId=3}.
     */
    fun buildParams(): HashMap<String, String> {
        val paramsMap: HashMap<String, String> = HashMap<String, String>()
        paramsMap["groupId"] = groupId.toString()
        return paramsMap
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
    }

    companion object {
    }

}
