/*
 * Holds the inflated road-linked ad list layout as a RecyclerView row with no bound data. The
 * create method inflates it against the parent without attaching it, so the RecyclerView can add
 * it.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.local.navitimetruck.R

class RouteResultRoadLinkedAdListViewHolder(
    val rootView: View
) : RecyclerView.ViewHolder(rootView) {

    companion object {
        fun create(
            inflater: LayoutInflater,
            parent: ViewGroup
        ): RouteResultRoadLinkedAdListViewHolder {
            return RouteResultRoadLinkedAdListViewHolder(
                inflater.inflate(
                    R.layout.route_result_road_linked_ad_list_view,
                    parent,
                    false
                )
            )
        }
    }
}
