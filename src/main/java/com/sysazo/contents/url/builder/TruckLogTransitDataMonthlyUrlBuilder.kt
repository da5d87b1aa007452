/*
 * Builds the URI for the logged-in user's travel track over one month, passing the month string
 * unchanged as the single month query parameter.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl

/**
 * ログインユーザーの指定年月の走行軌跡データ取得.
 */
class TruckLogTransitDataMonthlyUrlBuilder(context: Context, private val month: String) : PagedUrlBuilder(context) {

    private val KEY_MONTH = "month"

    override fun createUriBuilder(context: Context) = ContentsUrl.TRUCK_LOG_TRANSIT_DATA_MONTHLY.getUriBuilder(context)

    override fun appendQueryParameters(builder: Uri.Builder) {
        builder.appendQueryParameter(KEY_MONTH, month)
    }
}
