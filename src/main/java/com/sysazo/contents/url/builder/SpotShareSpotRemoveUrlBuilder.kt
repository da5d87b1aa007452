/*
 * Targets the spot share spot-remove endpoint and carries the spot and group ids only in the map
 * from toParams, because the query hook adds nothing.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

/**
 * スポットグループに属するスポット情報が削除された場合のUrlBuilder
 */
class SpotShareSpotRemoveUrlBuilder(context: Context,
                                    private val spotId: Int,
                                    private val groupId: Int)
    : PagedUrlBuilder(context) {

    companion object {}

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.SPOT_SHARE_SPOT_REMOVE.getUriBuilder(context)
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
    }

    /**
     * パラメータをMap形式にして取得する
     */
    fun toParams() = HashMap<String, String>().apply {
        // For example, spot 5 in group 2 gives {id=5, groupId=2}.
        put("id", spotId.toString())
        put("groupId", groupId.toString())
    }

}
