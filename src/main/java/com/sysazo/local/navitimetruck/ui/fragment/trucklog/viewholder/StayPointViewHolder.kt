/*
 * Binds one stay point of the page's detail data into a timeline row of a RecyclerView. The
 * companion factories inflate a layout for each point kind and construct the holder; a destination
 * gets a realtime layout while the log is still updating. setup(index) first resets every view to
 * a default visibility, then fills in times, names and the leg from the previous point, and hides
 * connector lines at the ends of routes. Views are read with safe calls, so a layout without one
 * of these ids skips that view. Taps pass the row index to the page's listener.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trucklog.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.trucklog.page.DetailTruckLogPage
import com.sysazo.map.mapparts.guidance.GuidanceUtils
import com.sysazo.util.DateUtils

class StayPointViewHolder(
    val page: DetailTruckLogPage,
    v: View,
    private val isLogUpdateEnded: Boolean = true
) : RecyclerView.ViewHolder(v) {

    private val stayPointView = v.findViewById<View>(R.id.truck_log_vh_stay_point_view)
    private val movingView = v.findViewById<View>(R.id.truck_log_moving_view)
    private val movingTime = v.findViewById<TextView>(R.id.truck_log_moving_time)
    private val movingDistance = v.findViewById<TextView>(R.id.truck_log_moving_distance)
    private val arrivalTime = v.findViewById<TextView>(R.id.truck_log_arrival_time)
    private val departureTime = v.findViewById<TextView>(R.id.truck_log_departure_time)
    private val stayPointName = v.findViewById<TextView>(R.id.truck_log_stay_point_name)
    private val addressName = v.findViewById<TextView>(R.id.truck_log_sub_stay_point_name)
    private val jointTo = v.findViewById<View>(R.id.truck_log_vh_stay_point_joint_to)
    private val jointFrom = v.findViewById<View>(R.id.truck_log_vh_stay_point_joint_from)

    /**
     * The text is the value returned by GuidanceUtils.calculateKiloMeter with a "km" suffix, so
     * any rounding comes from that helper.
     */
    private fun createMovingDistanceText(movingDistance: Int): String {
        val distanceKiloMeter = GuidanceUtils.calculateKiloMeter(movingDistance)
        return "${distanceKiloMeter}km"
    }

    /**
     * Returns the blank placeholder when either timestamp is missing. Otherwise the minute
     * difference is split into hours and remaining minutes: 135 minutes gives hour 2 and minute
     * 15, while 45 minutes drops the hour part because hour is 0.
     */
    private fun createMovingText(createTime: String?, stopTime: String?): String {
        if (createTime == null || stopTime == null) {
            return page.context.resources.getString(R.string.truck_log_time_blank_text)
        }
        val startDate = DateUtils.parseDate(createTime, DateUtils.DateFormat.DATETIME_UNIT_TIME_ZONE)
        val endDate = DateUtils.parseDate(stopTime, DateUtils.DateFormat.DATETIME_UNIT_TIME_ZONE)
        val minute = DateUtils.minutesBetween(startDate, endDate)
        var desc = ""
        val hour = minute / 60
        if (hour > 0) {
            desc += page.context.resources.getString(R.string.truck_log_time_unit_hour, hour)
        }
        desc += page.context.resources.getString(R.string.truck_log_time_unit_minute, minute % 60)
        return desc
    }

    /**
     * Both joints start visible from initVisibilities and are only ever hidden here. A destination
     * loses jointTo and an origin loses jointFrom. The first and last index each test only one of
     * these types. The neighbour checks then break the line between a destination and an origin
     * that follows it.
     */
    private fun setupJointVisibilities(
        type: String,
        /**
         * 一つ前のスポット種類
         */
        prevType: String,
        /**
         * 一つあとのスポット種類
         */
        nextType: String,
        /** 現在のインデックス */
        index: Int,
        /** 最後のインデックス */
        equalIndex: Int
    ) {
        when (index) {
            0 -> {
                if (type == Type.DESTINATION.type) {
                    jointTo?.visibility = View.GONE
                }
            }
            equalIndex -> {
                if (type == Type.ORIGIN.type) {
                    jointFrom?.visibility = View.GONE
                }
            }
            else -> {
                if (type == Type.DESTINATION.type) {
                    jointTo?.visibility = View.GONE
                } else if (type == Type.ORIGIN.type) {
                    jointFrom?.visibility = View.GONE
                }
            }
        }

        // 一つ前が到着地点であれば開始ジョイントを非表示
        if (prevType == Type.DESTINATION.type) {
            jointFrom?.visibility = View.GONE
        }

        // 1つあとが出発地点であれば終了ジョイントを非表示
        if (nextType == Type.ORIGIN.type) {
            jointTo?.visibility = View.GONE
        }
    }

    private fun setupItemVisibilities(timeVisible: Boolean, arrVisible: Boolean, depVisible: Boolean) {
        movingView?.visibility = if (timeVisible) View.VISIBLE else View.GONE
        arrivalTime?.visibility = if (arrVisible) View.VISIBLE else View.GONE
        departureTime?.visibility = if (depVisible) View.VISIBLE else View.GONE
    }

    /**
     * Holders are recycled, so every view is reset before binding; otherwise a GONE left by an
     * earlier item would carry over.
     */
    private fun initVisibilities() {
        stayPointView?.visibility = View.VISIBLE
        movingView?.visibility = View.GONE

        movingTime?.visibility = View.VISIBLE
        movingDistance?.visibility = View.VISIBLE
        arrivalTime?.visibility = View.GONE
        departureTime?.visibility = View.VISIBLE
        stayPointName?.visibility =  View.VISIBLE
        addressName?.visibility =  View.GONE
        jointTo?.visibility = View.VISIBLE
        jointFrom?.visibility = View.VISIBLE
    }

    fun setup(index: Int) {
        initVisibilities()

        // With no detail data or an index past the end, the row keeps the defaults set just above.
        val data = page.detailData ?: return
        if (data.stayPoints.size <= index) { return }
        val stayPoint = data.stayPoints[index]
        val type = stayPoint?.spotType ?: ""
        // Neighbour types fall back to "" at either end or for null entries; "" matches no Type,
        // so the joint checks skip them.
        val prevType = if (index <= 0) { "" } else {
            data.stayPoints[index - 1]?.spotType ?: ""
        }
        val nextType = if (index >= data.stayPoints.lastIndex) { "" } else {
            data.stayPoints[index + 1]?.spotType ?: ""
        }
        // Timestamps with a zone offset are reduced to a colon-separated time, and "--:--" is
        // shown when conversion returns null.
        data.stayPoints[index]?.let { stay ->
            arrivalTime?.text =
                DateUtils.convertDateFormat(
                    stay.arrivalTime,
                    "yyyy-MM-dd'T'HH:mm:ssZ",
                    DateUtils.DateFormat.TIME_SPLIT_COLON
                ) ?: "--:--"
            departureTime?.text =
                DateUtils.convertDateFormat(
                    stay.departureTime,
                    "yyyy-MM-dd'T'HH:mm:ssZ",
                    DateUtils.DateFormat.TIME_SPLIT_COLON
                ) ?: "--:--"

            // Elvis falls back only on null, not on empty. So a spotName of "" leaves the text
            // empty, and the fixed stay point string replaces it even when an address exists.
            stayPointName?.apply {
                text = stay.spotName ?: stay.addressName ?: ""
                if (text.isEmpty()) {
                    text = page.context.resources.getString(R.string.truck_log_stay_point_text)
                }
            }

            // スポット名が空、もしくはスポット名と住所が同じ場合表示しない
            addressName?.apply {
                // The name view's CharSequence text is compared with the address string. When
                // spotName is null the name already shows the address, so equality hides this
                // line.
                if (stay.spotName?.isEmpty() == true || stayPointName.text == stay.addressName) {
                    visibility = View.GONE
                } else {
                    text = stay.addressName ?: ""
                    visibility =
                        if (text.isNotEmpty()) View.VISIBLE else View.GONE
                }
            }

            // The leg runs from the previous point's departure to this point's arrival. Origins
            // and index 0 skip it; origin rows hide movingView below anyway.
            if (type != Type.ORIGIN.type && index > 0) {
                movingTime?.text = createMovingText(
                    data.stayPoints[index - 1]?.departureTime,
                    stay.arrivalTime
                )
                movingDistance?.text = createMovingDistanceText(stay.distance)
            }

            // A spotType matching none of the three keeps the initVisibilities defaults: no leg,
            // no arrival, departure shown.
            when (type) {
                Type.ORIGIN.type -> setupItemVisibilities(
                    timeVisible = false,
                    arrVisible = false,
                    depVisible = true
                )
                Type.TRANSIT.type -> setupItemVisibilities(
                    timeVisible = true,
                    arrVisible = true,
                    depVisible = true
                )
                Type.DESTINATION.type -> setupItemVisibilities(
                    timeVisible = true,
                    arrVisible = true,
                    depVisible = !isLogUpdateEnded   // 更新完了時は不要
                )
            }
            val jointIndex = data.stayPoints.indexOf(stay)
            setupJointVisibilities(
                type,
                prevType,
                nextType,
                index = jointIndex,
                equalIndex = data.stayPoints.lastIndex
            )
            // The listener is replaced on each bind, so a recycled row reports its current index.
            stayPointView?.setOnClickListener {
                page.listener?.onClickStayPointItem(index)
            }
        }
    }

    /**
     * These strings are compared directly with each stay point's spotType.
     */
    enum class Type(val type: String) {
        ORIGIN("Origin"),
        TRANSIT("Transit"),
        DESTINATION("Destination")
    }

    companion object {
        /**
         * Departure and transit holders keep the default isLogUpdateEnded of true; only
         * destination rows read that flag.
         */
        fun createDeparture(page: DetailTruckLogPage, inflater: LayoutInflater, parent: ViewGroup): StayPointViewHolder {
            val v = inflater.inflate(R.layout.truck_log_vh_stay_point_departure, parent, false)
            return StayPointViewHolder(page, v)
        }

        /**
         * While the log is still updating, the realtime layout is used and the flag is passed on,
         * which keeps the departure time visible on destination rows.
         */
        fun createDestination(page: DetailTruckLogPage, isLogUpdateEnded: Boolean, inflater: LayoutInflater, parent: ViewGroup): StayPointViewHolder {
            val id =
                if (isLogUpdateEnded) R.layout.truck_log_vh_stay_point_destination else R.layout.truck_log_vh_stay_point_destination_realtime
            val v = inflater.inflate(id, parent, false)
            return StayPointViewHolder(page, v, isLogUpdateEnded)
        }

        fun createTransit(page: DetailTruckLogPage, inflater: LayoutInflater, parent: ViewGroup): StayPointViewHolder {
            val v = inflater.inflate(R.layout.truck_log_vh_stay_point_transit, parent, false)
            return StayPointViewHolder(page, v)
        }
    }
}
