/*
 * Each truck log kind carries the file names for its route data and its stay-point data.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trucklog

enum class TruckLogType(val routeFile: String, val stayPointFile: String) {
    REALTIME("realtime_route.json", "realtime_stay_point.json"),
    DAILY("daily_route.json", "daily_stay_point.json"),
    DAILY_FOR_TAB_OPERATION("", ""),
    MONTHLY("", ""),
}
