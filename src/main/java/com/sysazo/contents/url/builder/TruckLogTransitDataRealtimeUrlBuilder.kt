/*
 * Points the paged base builder at the logged-in user's real-time travel track endpoint; this
 * class adds no query parameters of its own.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl

/**
 * ログインユーザーのリアルタイム走行軌跡データ取得.
 */
class TruckLogTransitDataRealtimeUrlBuilder(context: Context) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context) = ContentsUrl.TRUCK_LOG_TRANSIT_DATA_REALTIME.getUriBuilder(context)

    override fun appendQueryParameters(builder: Uri.Builder) {
        // NO OP.
    }
}
