/*
 * Builds the route-plan merge API URL. The request time travels not in the query but in the map
 * from getParams.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl
import com.sysazo.util.DateUtils
import java.util.Date
import java.util.HashMap

/**
 * My経路プランのマージAPIのURLを作成するクラスです.<br>
 */
class MyRoutePlanMergeUrlBuilder
/**
 * コンストラクタ<br>
 *
 * @param context コンテキスト
 * @param requestTime リクエスト開始時刻
 */
(context: Context, private val requestTime: Date) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.MY_ROUTE_PLAN_MERGE.getUriBuilder(context)
    }

    // Formats the stored Date with the DATETIME_UNIT_SECOND2 format of DateUtils on each call and
    // puts it under deleteMyRoutePlanOverScheduleTime. The map is new each time and never null.
    fun getParams(): HashMap<String, String>? {
        val map = HashMap<String, String>()
        map.put("deleteMyRoutePlanOverScheduleTime", DateUtils.formatDate(requestTime, DateUtils.DateFormat.DATETIME_UNIT_SECOND2))
        return map
    }

    override fun appendQueryParameters(uriBuilder: Uri.Builder) {
    }
}
