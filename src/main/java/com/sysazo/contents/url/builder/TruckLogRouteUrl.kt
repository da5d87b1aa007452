/*
 * Builds the truck log route register URL as a plain string, with the date appended after
 * "?date=".
 */
package com.sysazo.contents.url.builder

import android.content.Context

import com.sysazo.contents.url.ContentsUrl

/**
 * 運転ログのルート登録APIのURL
 */
class TruckLogRouteUrl(private val date: String) {

    fun buildUrl(context: Context): String {
        return ContentsUrl.TRUCK_LOG_ROUTE_REGISTER.getUrl(context) +
                "?date=" +
                date
    }

}
