/*
 * Targets the spot share spot-edit endpoint; toParams returns the constructor's spot id, group id,
 * name and items as string pairs, and the URI gets no query parameters.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

/**
 * スポットグループに属するスポット情報編集された場合のUrlBuilder
 */
class SpotShareSpotEditUrlBuilder(context: Context,
                                  private val spotId: Int,
                                  private val groupId: Int,
                                  private val name: String,
                                  private val items: String)
    : PagedUrlBuilder(context) {

    companion object {}

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.SPOT_SHARE_SPOT_EDIT.getUriBuilder(context)
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
    }

    /**
     * パラメータをMap形式にして取得する
     */
    fun toParams() = HashMap<String, String>().apply {
        // The spot id is sent under the key id, not spotId, and items is passed through exactly as
        // given.
        put("id", spotId.toString())
        put("groupId", groupId.toString())
        put("name", name)
        put("items", items)
    }

}
