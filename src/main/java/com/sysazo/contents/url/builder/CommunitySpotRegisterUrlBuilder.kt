/*
 * Targets the community spot register endpoint and sends the spot data through the map from
 * toParams rather than the URI, whose query hook adds nothing.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.data.gson.truckConnect.CommunitySpotData
import com.sysazo.contents.url.ContentsUrl

/**
 * コミュニティスポット登録APIのURL
 */
class CommunitySpotRegisterUrlBuilder(context: Context, private val spotData: CommunitySpotData) : PagedUrlBuilder(context) {

    companion object {}

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.COMMUNITY_SPOT_REGISTER.getUriBuilder(context)
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
    }

    /**
     * パラメータをMap形式にして取得する
     */
    fun toParams() = HashMap<String, String>().apply {
        put("groupId", spotData.groupId.toString())
        put("name", spotData.name)
        // When getItemsString returns null, an empty value is sent, so the items key is always in
        // the map.
        put("items", spotData.getItemsString() ?: "")
        put("note", spotData.note)
    }

}
