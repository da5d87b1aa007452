/*
 * Wires the add-via-point button and the add-to-route-plan button inside the route points layout
 * to a listener that setListener supplies later. The inner ViewHolder looks up both buttons at
 * construction and routes their clicks: the add button reports RoutePointType.VIA_1, and the other
 * button requests adding the route to a route plan.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.parts

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.sysazo.consts.route.RoutePointType
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.top.RouteSearchTopFragment

class RoutePointViewManager(
    val fragment: RouteSearchTopFragment,
    routePointsView: View
) {

    private var listener: RoutePointViewListener? = null

    private val rpViewHolder = ViewHolder(routePointsView)

    fun setListener(listener: RoutePointViewListener?) {
        this.listener = listener
    }

    /**
     * The passed layout must be a LinearLayout, because the cast in init throws otherwise.
     */
    private inner class ViewHolder internal constructor(itemLayout: View) : View.OnClickListener {
        val addButton: View
        val addToMyRoutePlanButton: TextView

        init {
            item = itemLayout as LinearLayout
            addButton = itemLayout.findViewById(R.id.route_search_top_route_points_add_button)
            addButton.setOnClickListener(this)

            addToMyRoutePlanButton =
                itemLayout.findViewById(R.id.route_search_top_route_points_add_to_my_route_plan)
            addToMyRoutePlanButton.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // Clicks that arrive before setListener is called, or after the listener is cleared
            // with null, are ignored.
            listener ?: return

            when (view) {
                addButton -> {
                    listener?.onClickRoutePoint(RoutePointType.VIA_1)
                }
                addToMyRoutePlanButton -> {
                    listener?.onClickAddToMyRoutePlanRequest()
                }
            }
        }
    }

    interface RoutePointViewListener {
        fun onClickRoutePoint(routePointType: RoutePointType)
        fun onClickAddToMyRoutePlanRequest()
    }

    /**
     * Assigned by the ViewHolder's init while rpViewHolder is built; since it has no initializer,
     * nothing overwrites it afterward.
     */
    private lateinit var item: LinearLayout
}
