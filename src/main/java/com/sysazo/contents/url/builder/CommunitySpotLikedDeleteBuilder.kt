/*
 * Builds the request that deletes a saved spot. The URI comes from COMMUNITY_SPOT_LIKED_DELETE,
 * and the spot id travels in the map from buildParams instead of the query string.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

/**
 * あとで見る削除実行
 * @param context コンテキスト.
 */
class CommunitySpotLikedDeleteBuilder(context: Context, private val spotId: Int) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.COMMUNITY_SPOT_LIKED_DELETE.getUriBuilder(context)
    }

    /**
     * Returns a new one-entry map on each call, for example spotId 42 gives {spotId=42}.
     */
    fun buildParams(): HashMap<String, String> {
        val paramsMap: HashMap<String, String> = HashMap<String, String>()
        paramsMap["spotId"] = spotId.toString()
        return paramsMap
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
    }

    companion object {
    }

}
