/*
 * Shows one list row per PassableRouteCellInfo with its title, subtitle and a check icon that
 * marks the selected truck. The selection is mTarget, matched by userCarId; when mTarget is null,
 * the row whose mMyTruck is null is checked instead. Rows are recycled through a ViewHolder kept
 * in each view's tag.
 */
package com.sysazo.map.dialog.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.sysazo.contents.data.internal.userdata.MyTruck
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.value.PassableRouteCellInfo

/**
 * 道路判定のトラック情報選択アダプター
 */
class PassableRouteTruckListAdapter(context: Context, val mTarget: MyTruck?, objects: ArrayList<PassableRouteCellInfo>) :
    ArrayAdapter<PassableRouteCellInfo>(context, 0, objects) {

    /**
     * Keeps the looked-up child views so a recycled row skips findViewById.
     */
    private class ViewHolder {
        internal var icon: ImageView? = null
        internal var name: TextView? = null
        internal var detail: TextView? = null
    }

    /**
     * If an ID is missing from the layout, findViewById gives null and the !! in getView throws.
     */
    private fun createViewHolder(view: View): ViewHolder {
        val holder = ViewHolder()
        holder.icon = view.findViewById(R.id.passable_route_truck_select_icon)
        holder.name = view.findViewById(R.id.passable_route_truck_select_name)
        holder.detail = view.findViewById(R.id.passable_route_truck_select_deital)
        return holder
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var views = convertView

        val holder: ViewHolder
        if (views == null) {
            // With a null parent, the layout params of the item's root are not applied.
            views = LayoutInflater.from(this.context).inflate(R.layout.passable_route_truck_select_list_item, null)
            holder = createViewHolder(views)
            views.tag = holder
        } else {
            // Relies on every recycled view having been inflated above with its holder stored in
            // tag.
            holder = views.tag as ViewHolder
        }
        val info = getItem(position)!!
        holder.name!!.text = info.title
        holder.detail!!.text = info.subTitle

        // The icon is set in every branch, so a recycled row never keeps an old check. For
        // example, with a target id of 5, the row with truck id 5 is checked, while a truckless
        // row compares 5 with null and gets a transparent icon.
        if (mTarget != null) {
            if (mTarget.userCarId == info.mMyTruck?.userCarId) {
                holder.icon!!.apply {
                    setImageResource(R.drawable.my_spot_edit_checked_icon)
                }
            } else {
                holder.icon!!.apply {
                    setImageResource(android.R.color.transparent)
                }
            }
        } else {
            // With no target, the checked row is the one that carries no truck.
            if (info.mMyTruck == null) {
                holder.icon!!.apply {
                    setImageResource(R.drawable.my_spot_edit_checked_icon)
                }
            } else {
                holder.icon!!.apply {
                    setImageResource(android.R.color.transparent)
                }
            }
        }
        return views!!
    }

    override fun isEnabled(position: Int): Boolean {
        return true
    }
}
