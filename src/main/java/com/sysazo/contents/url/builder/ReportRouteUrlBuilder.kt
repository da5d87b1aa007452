/*
 * Collects a route request and a route log for a report. Each setter returns the builder so that
 * calls can chain. buildParams packs both values into a two-key map, and getReportRouteUrl builds
 * the endpoint separately from the Context it is given.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import com.sysazo.contents.url.ContentsUrl

class ReportRouteUrlBuilder {

    companion object {
        private const val KEY_ROUTE_REQUEST = "routeReq"
        private const val KEY_ROUTE_LOG_FILE = "routeLogFile"
    }

    /**
     * Both fields start empty, so buildParams sends an empty string for any setter that was not
     * called.
     */
    private var routeRequest = ""
    private var routeLogFile = ""

    fun getReportRouteUrl(context: Context): String = ContentsUrl.COMMON_REPORT_ROUTE.getUriBuilder(context).build().toString()

    fun buildParams(): Map<String, String> {
        return mapOf(Pair(KEY_ROUTE_REQUEST, routeRequest), Pair(KEY_ROUTE_LOG_FILE, routeLogFile))
    }

    fun setRouteLogFile(routeLog: String): ReportRouteUrlBuilder {
        this.routeLogFile = routeLog
        return this
    }

    fun setRouteRequest(url: String): ReportRouteUrlBuilder {
        this.routeRequest = url
        return this
    }
}
