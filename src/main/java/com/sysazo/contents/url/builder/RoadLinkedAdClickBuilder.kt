/*
 * Builds the ad click-count URL on ROAD_LINKED_AD_CLICK, adding only the ad id as a query
 * parameter.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

/**
 * 道路情報連動広告クリックカウント
 * @param context コンテキスト.
 */
class RoadLinkedAdClickBuilder(context: Context?, private val adId: String) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context?): Uri.Builder {
        return ContentsUrl.ROAD_LINKED_AD_CLICK.getUriBuilder(context)
    }

    /**
     * The superclass is not called, so adId is the only possible parameter. An empty adId or a
     * null builder leaves the query empty.
     */
    override fun appendQueryParameters(builder: Uri.Builder?) {

        if (adId.isNotEmpty() && builder != null) {
            builder.appendQueryParameter(PARAM_AD_ID, adId)
        }
    }

    companion object {
        private const val PARAM_AD_ID = "adId"
    }

}
