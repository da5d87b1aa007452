/*
 * Builds the title and subtitle text for a passable-route cell, either from a truck's display name
 * and dimensions or from fixed not-selected strings.
 */
package com.sysazo.map.value

import android.content.Context
import com.sysazo.contents.data.internal.userdata.MyTruck
import com.sysazo.local.navitimetruck.R

class PassableRouteCellInfo {

    var title: String = ""
    var subTitle: String = ""

    val context: Context
    var mMyTruck: MyTruck? = null

    constructor(context: Context) {
        this.context = context

        updateText()
    }

    /**
     * Delegating to this(context) first fills the not-selected text, then updateText runs again
     * once mMyTruck is set.
     */
    constructor(context: Context, myTruck: MyTruck) : this(context) {
        mMyTruck = myTruck

        updateText()
    }

    private fun updateText() {
        if (mMyTruck != null) {
            // displayName must be non-null here, since !! throws NullPointerException otherwise.
            title = mMyTruck!!.displayName!!
            val resources = context.resources
            // Joins length, width and height with "/", each written as its label, the raw value,
            // then the mm unit string; for example, a length of 12000 appears as the length label
            // followed by 12000 and the unit.
            subTitle =
                resources.getString(R.string.vehicle_length) + mMyTruck!!.length + resources.getString(R.string.vehicle_unit_mm) + "/" +
                        resources.getString(R.string.vehicle_width) + mMyTruck!!.width + resources.getString(R.string.vehicle_unit_mm) + "/" +
                        resources.getString(R.string.vehicle_height) + mMyTruck!!.height + resources.getString(R.string.vehicle_unit_mm)
        } else {
            title = context.getString(R.string.map_passable_route_truck_not_selected_title)
            subTitle = context.getString(R.string.map_passable_route_truck_not_selected_sub_title)
        }
    }
}
