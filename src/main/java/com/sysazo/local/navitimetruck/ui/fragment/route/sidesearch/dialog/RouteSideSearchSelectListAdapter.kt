/*
 * Feeds the filtered route points into the section list. Every row's holder receives the whole
 * list and the listener when it is created, and on binding only the row position and the
 * long-drive threshold. The row count equals the list size.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.sidesearch.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import com.sysazo.map.helper.type.RoutePointDetailData

class RouteSideSearchSelectListAdapter(private val context: Context,
                                       private val routePointList: ArrayList<RoutePointDetailData>,
                                       private val longDriveTimeThreshold: Int,
                                       private val listener: RouteSideSearchSelectListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        return routePointList.size
    }

    /**
     * The cast relies on onCreateViewHolder producing a RouteSideSearchSelectViewHolder for every
     * view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RouteSideSearchSelectViewHolder).onUpdate(position, longDriveTimeThreshold)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RouteSideSearchSelectViewHolder.create(context, inflater, parent, routePointList, listener)
    }
}
