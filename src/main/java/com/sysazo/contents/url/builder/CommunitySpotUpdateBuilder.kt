/*
 * Builds the spot update request. The endpoint URI comes from COMMUNITY_SPOT_UPDATE, and the
 * spot's fields go into a string map from buildParams, with nothing added to the query string.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.data.gson.truckConnect.CommunitySpotData
import com.sysazo.contents.url.ContentsUrl

/**
 * マイリンク更新実行
 * @param context コンテキスト.
 */
class CommunitySpotUpdateBuilder(context: Context, private val spotData: CommunitySpotData) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.COMMUNITY_SPOT_UPDATE.getUriBuilder(context)
    }

    /**
     * The id is converted to decimal text, and name and note are copied as they are. The items
     * value is whatever CommunitySpotData.getItemsString produces.
     */
    fun buildParams(): HashMap<String, String> {
        val paramsMap: HashMap<String, String> = HashMap<String, String>()
        paramsMap["id"] = spotData.id.toString()
        paramsMap["name"] = spotData.name
        paramsMap["items"] = spotData.getItemsString()
        paramsMap["note"] = spotData.note
        return paramsMap
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
    }

    companion object {
    }

}
