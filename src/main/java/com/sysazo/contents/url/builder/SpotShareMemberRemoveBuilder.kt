/*
 * Builds the remove-member request on SPOT_SHARE_MEMBER_REMOVE. The group id and the member's id
 * are returned from buildParams, while appendQueryParameters adds nothing.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

/**
 * 共有メンバー削除
 * @param context コンテキスト.
 */
class SpotShareMemberRemoveBuilder(context: Context,
                                   private val groupId: Int,
                                   private val userId: String) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.SPOT_SHARE_MEMBER_REMOVE.getUriBuilder(context)
    }

    /**
     * Both entries are always present, so groupId 5 with userId u1 gives {groupId=5,
     * partnerSysazoId=u1}.
     */
    fun buildParams(): HashMap<String, String> {
        val paramsMap: HashMap<String, String> = HashMap<String, String>()
        paramsMap["groupId"] = groupId.toString()
        // userId goes out under partnerSysazoId, unlike the add request's
        // partnerSystemSysazoId key.
        paramsMap["partnerSysazoId"] = userId
        return paramsMap
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
    }

    companion object {
    }

}
