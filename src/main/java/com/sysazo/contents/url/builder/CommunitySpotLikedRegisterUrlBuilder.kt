/*
 * Targets the community spot liked-register endpoint and supplies the spot id only through the map
 * from toParams, because the query-parameter hook adds nothing to the URI.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

/**
 * コミュニティスポット「いいね！」状態更新APIのURL
 */
class CommunitySpotLikedRegisterUrlBuilder(context: Context, private val spotId: Int) : PagedUrlBuilder(context) {

    companion object {}

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.COMMUNITY_SPOT_LIKED_REGISTER.getUriBuilder(context)
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
    }

    /**
     * パラメータをMap形式にして取得する
     */
    fun toParams() = HashMap<String, String>().apply {
        // The Int id is sent as its decimal string, so spot 42 becomes "42".
        put("spotId", spotId.toString())
    }

}
