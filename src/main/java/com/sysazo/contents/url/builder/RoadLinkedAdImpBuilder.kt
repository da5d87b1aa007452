/*
 * Builds the ad impression-count URL on ROAD_LINKED_AD_IMP. It sends every id in one comma-joined
 * adIdList parameter instead of repeating the key.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

/**
 * 道路情報連動広告インプレッションカウント
 * @param context コンテキスト.
 */
class RoadLinkedAdImpBuilder(context: Context?, private val adIdList: List<String>) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context?): Uri.Builder {
        return ContentsUrl.ROAD_LINKED_AD_IMP.getUriBuilder(context)
    }

    override fun appendQueryParameters(builder: Uri.Builder?) {
        // Commas go only between items, so [a1, b2, c3] gives a1,b2,c3. An empty list gives an
        // empty string, and the parameter is then skipped. The superclass is never called.
        val adIdsStr = StringBuilder().apply {
            adIdList.forEachIndexed { index, adId ->
                append(adId)
                if (index != adIdList.size - 1) {
                    append(",")
                }
            }
        }.toString()

        if (adIdsStr.isNotEmpty() && builder != null) {
            builder.appendQueryParameter(PARAM_LIST_AD_ID, adIdsStr)
        }
    }

    companion object {
        private const val PARAM_LIST_AD_ID = "adIdList"
    }

}
