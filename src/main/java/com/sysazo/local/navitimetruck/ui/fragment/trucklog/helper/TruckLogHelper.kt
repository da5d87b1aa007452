/*
 * Derives values for the truck log screen from log data, resources and the current date: a map
 * region with its padding, stay-point marker kinds, whether an entry is empty, and the days and
 * months a user may pick. The class has no fields, so its methods share no state and can be called
 * in any order. Dates come out in two forms: CalendarDay objects built from parsed date strings,
 * and month strings formatted with a Japanese locale.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trucklog.helper

import android.content.Context
import com.sysazo.components.common.location.NTCoordinateRegion
import com.sysazo.components.map3.type.MapPadding
import com.sysazo.components.map3.type.RegionOption
import com.sysazo.contents.data.gson.trucklog.UserLogInfo
import com.sysazo.contents.data.internal.trucklog.TruckLogDetailData
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper
import com.sysazo.map.mapparts.guidance.GuidanceUtils
import com.sysazo.map.marker.widget.EstimateStayMarker
import com.sysazo.util.DateUtils
import com.prolificinteractive.materialcalendarview.CalendarDay
import app.config.AppConstants
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class TruckLogHelper {
    /**
     * Both results are null together when there is no context, no resources, no data, or an
     * all-zero region. Otherwise both are set together.
     */
    fun calcLogCoordinateRegion(context: Context?, data: TruckLogDetailData?): Pair<NTCoordinateRegion?, RegionOption?> {
        if (context == null) return Pair(null, null)
        val resources = context.resources ?: return Pair(null, null)
        var ntCoordinateRegion: NTCoordinateRegion? = null
        var mapOptions: RegionOption? = null
        if (data != null) {
            // A center and span that are all exactly zero are treated as no region.
            if (data.centerLat != 0.0 || data.centerLon != 0.0 || data.spanLat != 0.0 || data.spanLon != 0.0) {
                // The toolbar height plus the tab height, and the bottom sheet's default height,
                // go into the padding passed to RegionOption.padding. The log-specific margins go
                // to markerPadding.
                val bottom = ToolbarHelper.getToolbarHeight(context) + resources.getDimensionPixelSize(R.dimen.truck_log_tab_height)
                val deviceHeight = resources.getDimensionPixelSize(R.dimen.truck_log_bottom_sheet_default_height)
                val adjust = MapPadding(0.0f, bottom.toFloat(), 0.0f, deviceHeight.toFloat())
                val padding = resources.getDimension(R.dimen.truck_log_map_padding)
                val paddingTop = resources.getDimension(R.dimen.truck_log_map_padding_top)
                val logRegionPadding = MapPadding(padding, paddingTop, padding, padding)
                ntCoordinateRegion = NTCoordinateRegion(data.centerLat, data.centerLon, data.spanLat, data.spanLon)
                // Tilt and direction are reset to 0 so the region is shown flat and unrotated.
                mapOptions = RegionOption.builder().padding(adjust).markerPadding(logRegionPadding).tilt(0f).direction(0f).build()
            }
        }
        return Pair(ntCoordinateRegion, mapOptions)
    }

    /**
     * The type follows the point's index in the list, so equal points keep their own positions. In
     * a one-element list, index 0 returns START before GOAL is checked.
     */
    fun calcStayPointMarkerType(locations: ArrayList<Map<String, Double>>, stayPointMarkerIndex: Int): EstimateStayMarker.Type {
        return when (stayPointMarkerIndex) {
            0 -> EstimateStayMarker.Type.START
            locations.size - 1 -> EstimateStayMarker.Type.GOAL
            else -> EstimateStayMarker.Type.MIDDLE
        }
    }

    fun isDisabledItem(departure: Date, arrival: Date, dist: Int): Boolean {
        val kiloMeter = GuidanceUtils.calculateKiloMeter(dist)
        // True only when the distance converts to exactly 0.0 km and less than a whole minute lies
        // between departure and arrival, so that DateUtils.minutesBetween returns 0.
        return if (kiloMeter == 0.0 && DateUtils.minutesBetween(departure, arrival) == 0) true else false
    }

    /**
     * Returns an empty list if info or dailyLog is null. Dates are visited entry by entry, each
     * entry's list in reverse. The callback fires once, with the first date visited: the last
     * element of the first entry's list.
     */
    fun makeSelectableLogDateList(info: UserLogInfo?, onFoundLatestDate: (String) -> Unit): ArrayList<CalendarDay> {
        val dateList = ArrayList<CalendarDay>()
        var isYetFindLatestDate = true
        info?.let { logInfo ->
            logInfo.dailyLog?.let {
                it.forEach {
                    it.value.reversed().forEach {
                        val logCal = GregorianCalendar.getInstance().apply {
                            time = DateUtils.parseDate(it, DateUtils.DateFormat.DATE)
                        }
                        // Calendar.MONTH counts from 0, so March gives 2 and is passed as 3.
                        dateList.add(CalendarDay.from(logCal.get(Calendar.YEAR), logCal.get(Calendar.MONTH) + 1, logCal.get(Calendar.DAY_OF_MONTH)))
                        if (isYetFindLatestDate) {
                            isYetFindLatestDate = false
                            onFoundLatestDate.invoke(it)
                        }
                    }
                }
            }
        }
        return dateList
    }

    /**
     * 表示可能な月リストを生成する
     *
     * @return 表示可能な月リスト
     */
    fun makeSelectableMonthList(): ArrayList<String> {
        val sdf = SimpleDateFormat(DateUtils.DateFormat.DATE_MONTH.formatStr, Locale.JAPAN)
        // Newest month first: with today 10 March and baseDate 15 January, the loop adds March and
        // February. It stops at 1 January, which is not before baseDate, and then baseDate's
        // month is added.
        val currentCal = GregorianCalendar(DateUtils.currentYear(), DateUtils.currentMonth() - 1, 1)
        val monthList = arrayListOf<String>()
        // The loop compares full instants, so a baseDate later in the same month as currentCal
        // still ends the loop.
        val finishCal = AppConstants.baseDate
        while (finishCal.before(currentCal)) {
            monthList.add(sdf.format(currentCal.time))
            currentCal.add(Calendar.MONTH, -1)
        }
        // baseDate's month is always added last. If today is in baseDate's month, the loop adds
        // nothing and the list holds only that month.
        monthList.add(sdf.format(finishCal.time))
        return monthList
    }
}
