/*
 * Shows the road-linked construction schedule row in a RecyclerView. The create method inflates
 * the layout, wires the tap handler and returns a holder that keeps the view and the listener.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.result.RouteResultRoadLinkedAdScheduleListener

class RouteResultRoadLinkedAdScheduleViewHolder(
    val rootView: View,
    val listener: RouteResultRoadLinkedAdScheduleListener
) : RecyclerView.ViewHolder(rootView) {

    companion object {
        fun create(
            inflater: LayoutInflater,
            parent: ViewGroup,
            listener: RouteResultRoadLinkedAdScheduleListener
        ): RouteResultRoadLinkedAdScheduleViewHolder {
            val view = inflater.inflate(
                R.layout.route_result_road_linked_ad_schedule_view,
                parent,
                false
            )
            // The click handler is attached once, when the holder is created, rather than on bind.
            // It calls onSelectConstructionSchedule with no position, so every instance of this
            // row triggers the same action.
            view.findViewById<ConstraintLayout>(
                R.id.route_result_road_linked_ad_schedule_container
            ).setOnClickListener {
                listener.onSelectConstructionSchedule()
            }

            return RouteResultRoadLinkedAdScheduleViewHolder(
                view,
                listener
            )
        }
    }
}
