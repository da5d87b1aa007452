/*
 * Builds the share-group update request on SPOT_SHARE_GROUP_UPDATE. The group id and optional new
 * name come from buildParams, and nothing is added to the query string.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import com.sysazo.contents.url.ContentsUrl

/**
 * 共有グループ更新実行
 * @param context コンテキスト.
 */
class SpotShareGroupUpdateBuilder(context: Context, private val groupId: Int, private val groupName: String) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.SPOT_SHARE_GROUP_UPDATE.getUriBuilder(context)
    }

    fun buildParams(): HashMap<String, String> {
        val paramsMap: HashMap<String, String> = HashMap<String, String>()
        // An empty name is left out instead of being sent blank, so groupId 7 with "" gives
        // {groupId=7}.
        if (!TextUtils.isEmpty(groupName)) {
            paramsMap["groupName"] = groupName
        }
        paramsMap["groupId"] = groupId.toString()
        return paramsMap
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
    }

    companion object {
    }

}
