/*
 * Binds one row of the side-search section picker, showing a point's icon, name and times from a
 * route point list. For every point except type 38 it also shows the travel time and distance of
 * the leg from the previous point. Leg values are differences between cumulative figures of this
 * entry and the one before it, so the holder keeps the whole list rather than a single item.
 * Tapping the section button hands both points of that leg to the listener. create inflates the
 * row layout that the field initialisers look up by id.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.sidesearch.dialog

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils
import com.sysazo.map.helper.type.RoutePointDetailData
import com.sysazo.map.helper.util.RouteSectionUtil
import com.sysazo.util.DateUtils

/**
 * The list is held by reference because each bind also reads the entry before the bound position.
 */
class RouteSideSearchSelectViewHolder(
    private val context: Context,
    view: View,
    private val routePointList: ArrayList<RoutePointDetailData>,
    private val listener: RouteSideSearchSelectListener
) : RecyclerView.ViewHolder(view) {

    private val selectSubRouteSection: View =
        view.findViewById(R.id.route_side_search_sub_route_section_view)

    private val selectSectionButton: View =
        view.findViewById(R.id.route_side_search_select_section_button)

    private val movingTimeView: TextView =
        view.findViewById(R.id.route_side_search_moving_time)

    private val movingDistanceView: TextView =
        view.findViewById(R.id.route_side_search_moving_distance)

    private val arrivalTimeView: TextView =
        view.findViewById(R.id.route_side_search_arrival_time)

    private val departureTimeView: TextView =
        view.findViewById(R.id.route_side_search_departure_time)

    private val routeSpotIcon: ImageView =
        view.findViewById(R.id.route_side_search_route_plan_spot_icon)

    private val spotName: TextView =
        view.findViewById(R.id.route_side_search_route_plan_spot_name)

    /**
     * delayTime is compared directly with the leg time, and any value of -1 or lower turns the
     * highlight off.
     */
    fun onUpdate(position: Int, delayTime: Int) {
        // A position past the end of the list leaves the row as it was last bound rather than
        // throwing.
        if (routePointList.size <= position) return

        val routePointDetailData = routePointList[position]
        // Visibility is reset on every bind because holders are recycled, and a type 38 row may
        // have hidden the section part earlier.
        selectSubRouteSection.visibility = View.VISIBLE
        // 開始地点の時は表示を消す
        val imageResId = when (routePointDetailData.targetPointType) {
            // Type 38 rows have no previous point to measure a leg from, so the section part is
            // hidden.
            38 -> {
                selectSubRouteSection.visibility = View.GONE
                R.drawable.contents_ic_route_detail_start
            }
            1 -> R.drawable.contents_ic_route_detail_goal
            // Type 2 rows get the via icon or the goal icon, depending on what
            // RouteSectionUtil.isViaPoint says about the point name.
            2 -> {
                val intersectionName = routePointDetailData.intersectionName
                if (RouteSectionUtil.isViaPoint(intersectionName)) {
                    R.drawable.contents_ic_route_detail_via
                } else {
                    R.drawable.contents_ic_route_detail_goal
                }
            }
            else -> 0
        }

        // An unmatched type yields 0, and the image is then left unchanged.
        if (imageResId != 0) {
            routeSpotIcon.setImageResource(imageResId)
        }
        // 開始地点以外は前の地点からの区間情報を表示
        if (routePointDetailData.targetPointType != 38) {
            // Leg time is this point's cumulative time minus the previous point's cumulative time
            // and its stay there. For example, 1800 - 600 - 300 = 900, which is divided by 60 to
            // give 15 before formatting. Reading position - 1 requires that a non-38 row never
            // sits at position 0.
            val movingTimeSeconds = routePointDetailData.timeFromFirstGp - routePointList[position - 1].timeFromFirstGp - routePointList[position - 1].stayTime
            movingTimeView.text = RouteResultUtils.createTimeString(context, movingTimeSeconds / 60)

            // With delayTime 600 and a leg of 900, the time turns yellow and bold. The else branch
            // restores normal colour and weight so a recycled row does not keep the highlight.
            if (delayTime > -1 && movingTimeSeconds > delayTime) {
                movingTimeView.setTextColor(ContextCompat.getColor(
                    context,
                    R.color.point_yellow
                ))
                movingTimeView.typeface = Typeface.DEFAULT_BOLD
            } else {
                movingTimeView.setTextColor(ContextCompat.getColor(context,
                    R.color.primary_text_light))
                movingTimeView.typeface = Typeface.DEFAULT
            }
            // Leg distance is the difference of cumulative distances. For example, 12500 - 8000 =
            // 4500 is passed on for formatting with its unit.
            val movingDistanceMeter = routePointDetailData.distanceFromFirstGp - routePointList[position - 1].distanceFromFirstGp
            movingDistanceView.text = RouteResultUtils.createDistanceAndUnit(context, movingDistanceMeter)
            // The lambda captures the position and both entries at bind time, so a tap reports the
            // leg as it was when bound.
            selectSectionButton.setOnClickListener {
                listener.onSelectSection(position, routePointList[position - 1], routePointDetailData)
            }
        }
        arrivalTimeView.text = DateUtils.formatDate(routePointDetailData.arrivalTime, DateUtils.DateFormat.TIME_SPLIT_COLON)

        // 発着が同じ時間の場合、到着のみ表示
        val departureTime = routePointDetailData.departureTime
        // Departure appears only when it is present and differs from arrival. Equal times or a
        // null departure hide the view.
        if (departureTime != null && routePointDetailData.arrivalTime.compareTo(departureTime) != 0) {
            departureTimeView.text = DateUtils.formatDate(routePointDetailData.departureTime, DateUtils.DateFormat.TIME_SPLIT_COLON)
            departureTimeView.visibility = View.VISIBLE
        } else {
            departureTimeView.visibility = View.GONE
        }
        spotName.text = routePointDetailData.intersectionName
    }

    companion object {
        /**
         * The context is passed separately from the inflater because onUpdate needs it for strings
         * and colours.
         */
        fun create(context: Context, inflater: LayoutInflater, parent: ViewGroup, routePointList: ArrayList<RoutePointDetailData>, listener: RouteSideSearchSelectListener): RouteSideSearchSelectViewHolder {
            val itemView = inflater.inflate(R.layout.route_side_search_vh_route_point, parent, false)
            return RouteSideSearchSelectViewHolder(context, itemView, routePointList, listener)
        }
    }
}
