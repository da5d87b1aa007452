/*
 * Points the road-information-linked ad request at ROAD_LINKED_AD. Query parameters come only from
 * the inherited appendQueryParameters.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.sysazo.contents.url.ContentsUrl

/**
 * 道路情報連動広告
 * @param context コンテキスト.
 */
class RoadLinkedAdBuilder(context: Context?) : PagedUrlBuilder(context)  {

    override fun createUriBuilder(context: Context?): Uri.Builder {
        return ContentsUrl.ROAD_LINKED_AD.getUriBuilder(context)
    }
}
