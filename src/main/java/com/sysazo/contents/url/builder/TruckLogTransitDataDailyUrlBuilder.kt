/*
 * Builds the URI for the logged-in user's travel track on a given day, appending day and stayPoint
 * as query parameters.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl

/**
 * ログインユーザーの指定年月日の走行軌跡データ取得.
 */
class TruckLogTransitDataDailyUrlBuilder(context: Context, private val day: String, private val stayPoint: Boolean = true) : PagedUrlBuilder(context) {

    private val KEY_DAY = "day"
    private val KEY_STAY_POINT = "stayPoint"

    override fun createUriBuilder(context: Context) = ContentsUrl.TRUCK_LOG_TRANSIT_DATA_DAILY.getUriBuilder(context)

    override fun appendQueryParameters(builder: Uri.Builder) {
        builder.appendQueryParameter(KEY_DAY, day)
        // The flag is written with toString, so it appears as true or false; it is true unless the
        // caller passes false.
        builder.appendQueryParameter(KEY_STAY_POINT, stayPoint.toString())
    }
}
