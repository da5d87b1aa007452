/*
 * Fills each row of the my-route-plan edit list with a plan's name and, below it, its route spots
 * joined by an arrow string. getView inflates a row once, caches its views in a ViewHolder stored
 * as the view tag, and reuses both when a recycled row comes back. The edit-mode flag is fixed at
 * construction and only toggles the row icon.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.local.navitimetruck.R

class MyRoutePlanEditListAdapter(
        context: Context,
        data: ArrayList<MyRoutePlan?>,
        private val isEditMode: Boolean,
) : ArrayAdapter<MyRoutePlan?>(context, 0, data) {
    /**
     * Separator read once from resources in init, so getView does not look it up for every row.
     */
    private val arrow: String

    init {
        arrow = context.getString(R.string.user_data_my_route_plan_point_arrow)
    }

    private class ViewHolder {
        var iconView: View? = null
        var mainTextView: TextView? = null
        var subTextView: TextView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.my_route_plan_edit_list_item, parent, false)
            holder = ViewHolder()
            holder.iconView = view.findViewById(R.id.my_route_plan_edit_list_item_edit_mode_icon)
            holder.mainTextView = view.findViewById(R.id.my_route_plan_edit_list_item_title)
            holder.subTextView = view.findViewById(R.id.my_route_plan_edit_list_item_description)
            view.tag = holder
        } else {
            view = convertView
            // Relies on the tag that was set when this adapter inflated the row.
            holder = convertView.getTag() as ViewHolder
        }

        if (holder.mainTextView != null) {
            val myRoutePlan = getItem(position)
            holder.mainTextView?.setText(myRoutePlan?.name)
        }
        if (isEditMode) {
            holder.iconView?.setVisibility(View.VISIBLE)
        } else {
            holder.iconView?.setVisibility(View.GONE)
        }

        //経由地をアロー区切りで追記
        val stringBuilder = StringBuilder()
        // Unlike the title step above, this throws IllegalStateException when the item at this
        // position is null.
        val myRoutePlan = checkNotNull(getItem(position))
        val parameters = MyRoutePlan.convertToMyRouteSpotList(myRoutePlan.routeParameter)
        if (parameters != null) {
            for (spot in parameters) {
                stringBuilder.append(spot.name)
                // The arrow goes only between names, never after the last one: spots A, B and C
                // give A, arrow, B, arrow, C.
                if (parameters.indexOf(spot) < parameters.size - 1) {
                    stringBuilder.append(arrow)
                }
            }
            holder.subTextView?.setText(stringBuilder.toString())
            holder.subTextView?.setVisibility(View.VISIBLE)
        } else {
            // With no spot list the description line is hidden, so a reused row does not show its
            // old text.
            holder.subTextView?.setVisibility(View.GONE)
        }

        return view
    }
}
