/*
 * Builds the URI for one user's travel track on a given day, appending userId, day and stayPoint
 * as query parameters in that order.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl

/**
 * ユーザーIDで指定したユーザーの指定年月日の走行軌跡データ取得.
 */
class TruckLogTransitDataDailyByUserIdUrlBuilder(context: Context, private val userId: String, private val day: String) : PagedUrlBuilder(context) {

    companion object {
        private const val KEY_USER_ID = "userId"
        private const val KEY_DAY = "day"
        private const val KEY_STAY_POINT = "stayPoint"
    }

    override fun createUriBuilder(context: Context) = ContentsUrl.TRUCK_LOG_TRANSIT_DATA_DAILY_BY_USER_ID.getUriBuilder(context)

    override fun appendQueryParameters(builder: Uri.Builder) {
        builder.appendQueryParameter(KEY_USER_ID, userId)
        builder.appendQueryParameter(KEY_DAY, day)
        // stayPoint is always false here, while the logged-in user's daily builder defaults it to
        // true, so this URI ends with stayPoint=false.
        builder.appendQueryParameter(KEY_STAY_POINT, false.toString())
    }
}
