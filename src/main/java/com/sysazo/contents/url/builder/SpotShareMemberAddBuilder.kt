/*
 * Builds the request that adds a member to a share group on SPOT_SHARE_MEMBER_ADD. The group id
 * and the partner's id, display name and icon path travel in the map from buildParams, not in the
 * query string.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

/**
 * 共有メンバー追加実行
 * @param context コンテキスト.
 */
class SpotShareMemberAddBuilder(context: Context,
                                private val groupId: Int,
                                private val userId: String,
                                private val partnerDisplayName: String,
                                private val partnerIconPath: String) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.SPOT_SHARE_MEMBER_ADD.getUriBuilder(context)
    }

    /**
     * All four keys are always present. The Int group id becomes decimal text, and the strings are
     * copied without checks, so empty values are sent as empty.
     */
    fun buildParams(): HashMap<String, String> {
        val paramsMap: HashMap<String, String> = HashMap<String, String>()
        paramsMap["groupId"] = groupId.toString()
        // userId is sent under the key partnerSystemSysazoId, not userId.
        paramsMap["partnerSystemSysazoId"] = userId
        paramsMap["partnerDisplayName"] = partnerDisplayName
        paramsMap["partnerIconPath"] = partnerIconPath
        return paramsMap
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
    }

    companion object {
    }

}
