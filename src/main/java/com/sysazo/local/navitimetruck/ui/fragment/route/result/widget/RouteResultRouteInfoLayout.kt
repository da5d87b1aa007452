/*
 * Shows the summary of one calculated route: its priority label, required time as hour and minute
 * parts, departure and arrival times, distance with unit, toll, and, when there is waiting time,
 * the total including stays. setRouteData stores the search parameter, result and advantage
 * summary, and updateRouteInfo draws from them. That draw also runs at the end of inflation, so
 * data set before the views are bound appears once they are. All formatting is done by
 * RouteResultUtils.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sysazo.consts.route.AdvantageSummaryData
import com.sysazo.contents.data.internal.route.RouteSearchParameter
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils
import com.sysazo.map.helper.type.RouteResultData

/**
 * ルート情報
 */
class RouteResultRouteInfoLayout(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Resolved once from a color resource when the view is constructed.
     */
    private val advantageColor: Int
    private var priorityLabel: TextView? = null
    private var totalDistance: TextView? = null
    private var totalDistanceUnit: TextView? = null
    private var timeTable: TextView? = null
    private var totalTimeIncludeStayTime: TextView? = null
    private var totalCost: TextView? = null
    private var totalCostUnit: TextView? = null
    private var diffTimeTextHour: TextView? = null
    private var diffTimeUnitHour: TextView? = null
    private var diffTimeTextMinute: TextView? = null
    private var diffTimeUnitMinute: TextView? = null

    /**
     * Kept so updateRouteInfo can redraw at inflation if setRouteData came first.
     */
    private var routeResultData: RouteResultData? = null
    private var routeSearchParameter: RouteSearchParameter? = null
    private var advantageSummaryData: AdvantageSummaryData? = null

    init {
        advantageColor = ContextCompat.getColor(getContext(), R.color.route_result_advantage_color)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        priorityLabel = findViewById(R.id.route_result_route_info_priority_text)
        timeTable = findViewById(R.id.route_info_time_table)
        totalTimeIncludeStayTime = findViewById(R.id.route_info_total_time_include_stay_time)
        diffTimeTextHour = findViewById(R.id.route_result_route_info_diff_time_hour)
        diffTimeUnitHour = findViewById(R.id.route_result_route_info_diff_time_unit_hour)
        diffTimeTextMinute = findViewById(R.id.route_result_route_info_diff_time_minute)
        diffTimeUnitMinute = findViewById(R.id.route_result_route_info_diff_time_unit_minute)
        totalDistance = findViewById(R.id.route_info_total_distance)
        totalDistanceUnit = findViewById(R.id.route_info_total_distance_unit)
        totalCost = findViewById(R.id.route_info_total_cost)
        totalCostUnit = findViewById(R.id.route_info_total_cost_unit)
        updateRouteInfo()
    }

    private fun updateRouteInfo() {
        // Nothing is drawn, and earlier text stays, unless the result, advantage summary,
        // parameter and the time table, cost and distance views are all present.
        val routeResult = routeResultData ?: return
        if (advantageSummaryData == null) return
        if (timeTable == null) return
        if (totalCost == null) return
        if (totalDistance == null) return
        val parameter = routeSearchParameter ?: return

        // 経路優先
        val priorityTextView = priorityLabel
        if (priorityTextView != null) {
            // A non-empty log route path wins over interchange selection. Only when neither
            // applies is the route's rank among routeNumber routes shown, together with the
            // same-priority flag.
            if (parameter.getLogRoutePath().isNotEmpty()) {
                val serchCondtitonLabel = context.resources.getString(R.string.route_search_priority_log_route_label)
                RouteResultUtils.updatePriorityView(context, priorityTextView, serchCondtitonLabel)
            } else if (parameter.isSelectInterchangeEnabled) {
                val serchCondtitonLabel = context.resources.getString(R.string.route_search_priority_select_interchange_label)
                RouteResultUtils.updatePriorityView(context, priorityTextView, serchCondtitonLabel)
            } else {
                val priority = routeResult.priority
                val total = routeResult.routeNumber
                RouteResultUtils.updatePriorityView(context, priorityTextView, priority, total, routeResult.existsOtherSamePriority)
            }
        }
        // The minute unit is always made visible, while the hour text and unit follow the hour
        // string.
        setDiffText(
            RouteResultUtils.createTimeStringHour(routeResult.requiredTime),
            RouteResultUtils.createTimeStringMinute(routeResult.requiredTime),
            true
        )

        if (timeTable != null) {
            // 発着時刻
            val startTime = routeResult.startTime
            val goalTime = routeResult.goalTime
            timeTable?.text = RouteResultUtils.createTimeTableString(context, startTime, goalTime)
        }

        // 距離
        if (totalDistance != null) {
            // This local shadows the field, so the view is reached through this.
            val totalDistance = RouteResultUtils.createDistance(context, routeResult.totalDistance)
            this.totalDistance?.text = totalDistance
        }
        if (totalDistanceUnit != null) {
            val totalDistanceUnit = RouteResultUtils.createUnitByDistance(context, routeResult.totalDistance)
            this.totalDistanceUnit?.text = totalDistanceUnit
        }

        // 料金
        if (totalCost != null) {
            val totalCost = RouteResultUtils.createFareString(routeResult.totalToll)
            this.totalCost?.text = totalCost
        }
        if (totalCostUnit != null) {
            // Reads the cost text just written, so an empty fare string hides the unit.
            val isVisible = !totalCost?.text.isNullOrEmpty()
            totalCostUnit?.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        // 待ち時間も含める
        val totalTime = routeResult.totalTime
        val requiredTime = routeResult.requiredTime
        // The stay line shows only when totalTime exceeds requiredTime; an equal or smaller value
        // hides it.
        if (totalTime > requiredTime) {
            totalTimeIncludeStayTime?.text = context.resources.getString(
                R.string.route_result_include_stay_time_format,
                RouteResultUtils.createTimeString(context, totalTime)
            )
            totalTimeIncludeStayTime?.visibility = View.VISIBLE
        } else {
            totalTimeIncludeStayTime?.visibility = View.GONE
        }
    }

    /**
     * A null argument stops the redraw but still replaces the stored value, so the previous text
     * stays on screen.
     */
    fun setRouteData(parameter: RouteSearchParameter?, routeResult: RouteResultData?, advantageSummary: AdvantageSummaryData?) {
        routeSearchParameter = parameter
        routeResultData = routeResult
        advantageSummaryData = advantageSummary
        updateRouteInfo()
    }

    /**
     * An hour string of null or "0" hides both hour views, leaving only minutes. The minute text
     * is set in every case, even to null.
     */
    private fun setDiffText(diffTextHour: String?, diffTextMinute: String?, isUpdateMinute: Boolean) {
        if (diffTextHour != null && diffTextHour != "0") {
            changeDiffTimeState(true, isUpdateMinute)
            diffTimeTextHour?.text = diffTextHour
        } else {
            changeDiffTimeState(false, isUpdateMinute)
        }
        diffTimeTextMinute?.text = diffTextMinute
    }

    /**
     * Only the minute unit is toggled here; the minute text view keeps the visibility the layout
     * gave it.
     */
    private fun changeDiffTimeState(isUpdateHour: Boolean, isUpdateMinute: Boolean) {
        diffTimeTextHour?.visibility = if (isUpdateHour) View.VISIBLE else View.GONE
        diffTimeUnitHour?.visibility = if (isUpdateHour) View.VISIBLE else View.GONE
        diffTimeUnitMinute?.visibility = if (isUpdateMinute) View.VISIBLE else View.GONE
    }
}
