/*
 * Finds and shows road-linked ads for a route result. Ad keys from expressway points are matched
 * against cached ads whose period covers the current time. createAdView then builds a widget whose
 * listener sends a click log and opens the ad URL. Impression and click logs are fire-and-forget
 * GET requests on the IO dispatcher, and their failures are swallowed.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import com.sysazo.contents.data.gson.road.RoadLinkedAdInfo
import com.sysazo.contents.data.internal.route.road.RoadLinkedAdDataCache
import com.sysazo.contents.url.builder.RoadLinkedAdClickBuilder
import com.sysazo.contents.url.builder.RoadLinkedAdImpBuilder
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.helper.type.RoutePointDetailData
import com.sysazo.map.helper.type.RouteResultData
import com.sysazo.net.okhttp.StringRequest
import com.sysazo.util.DateUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RoadLinkedAdManager(private val context: Context) {

    companion object {
        /**
         * Null keys become empty strings and are dropped, while duplicates and route order are
         * kept. searchAdList matches these keys against each road's officialName.
         */
        fun extractOfficialRoadNameList(routeResultData: RouteResultData): List<String> {
            return routeResultData.routePointDetailDataList
                .filter { it.isExpressInLink }
                .map { it.roadLinkedAdKey ?: "" }
                .filter { it.isNotEmpty() }
        }

        fun isValidInfo(adInfo: RoadLinkedAdInfo): Boolean {
            val startTime = if (adInfo.condition.period.startTime.isNotEmpty()) {
                DateUtils.parseDate(
                    adInfo.condition.period.startTime,
                    DateUtils.DateFormat.DATETIME_UNIT_TIME_ZONE
                ).time
            } else {
                // An empty start makes the ad invalid, because no time exceeds Long.MAX_VALUE.
                Long.MAX_VALUE
            }

            val endTime = if (adInfo.condition.period.endTime.isNotEmpty()) {
                DateUtils.parseDate(
                    adInfo.condition.period.endTime,
                    DateUtils.DateFormat.DATETIME_UNIT_TIME_ZONE
                ).time
            } else {
                // An empty end also makes the ad invalid, so both bounds are required.
                Long.MIN_VALUE
            }

            val currentTime = System.currentTimeMillis()

            // The bounds are strict: with start 1000 and end 2000, a current time of 1500 passes,
            // but 1000 or 2000 fails.
            return currentTime > startTime && currentTime < endTime
        }

        @JvmStatic
        fun searchAdList(officialRoadNameList: List<String>): List<RoadLinkedAdInfo> {
            if (officialRoadNameList.isEmpty()) {
                return emptyList()
            }
            // A null cache gives an empty result. An ad matches if any of its roads is in the
            // list.
            val list = RoadLinkedAdDataCache.data?.filter { adInfo ->
                if (!isValidInfo(adInfo)) {
                    return@filter false
                }
                adInfo.condition.roadList.any { roadInfo ->
                    officialRoadNameList.contains(roadInfo.officialName)
                }
            }
            // The order comes from RoadLinkedAdInfo.compare. sortedWith is stable, so tied ads
            // keep their cache order.
            return list?.sortedWith { lhs, rhs -> lhs.compare(lhs, rhs) } ?: emptyList()
        }

        fun sendImpLog(context: Context?, adIdList: List<String>) {
            if (adIdList.isEmpty()) {
                return
            }
            // Each call gets a new scope that is tied to no lifecycle, and the request's outcome
            // is never reported.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // A null context throws here and the exception is caught, so nothing is sent.
                    val builder = RoadLinkedAdImpBuilder(context!!, adIdList)
                    StringRequest
                        .createStringGetInstance(context, builder.buildUrl())
                        .start(context)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * The click log is queued before the browser opens.
     */
    private fun createListener() = object : RoadLinkedAdWidget.RoadLinkedAdListener {
        override fun onClicked(adId: String, url: String) {
            sendClickLog(adId)
            openBrowser(url)
        }
    }

    private fun openBrowser(url: String) {
        val uri = Uri.parse(url)
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    private fun sendClickLog(adId: String) {
        // An empty ID skips only the log; the browser still opens.
        if (adId.isEmpty()) {
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val builder = RoadLinkedAdClickBuilder(context, adId)
                StringRequest
                    .createStringGetInstance(context, builder.buildUrl())
                    .start(context)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * @param adInfo      広告情報
     * @param screenType  広告の埋め込まれた画面の種別
     * @param priorityNum 広告の優先順番号
     */
    fun createAdView(
        adInfo: RoadLinkedAdInfo,
        screenType: RoadLinkedAdScreenType,
        priorityNum: String?
    ): RoadLinkedAdWidget? {
        // Validity is checked again so that an ad which expired after searchAdList gets no view.
        // Callers must handle null.
        if (!isValidInfo(adInfo)) {
            return null
        }
        // The view is inflated with no parent. The layout root must be a RoadLinkedAdWidget, or
        // the cast throws.
        val widget = LayoutInflater.from(context).inflate(
            R.layout.road_linked_ad_widget,
            null,
            false
        ) as RoadLinkedAdWidget
        widget.setData(adInfo, screenType, priorityNum, createListener())
        return widget
    }
}
