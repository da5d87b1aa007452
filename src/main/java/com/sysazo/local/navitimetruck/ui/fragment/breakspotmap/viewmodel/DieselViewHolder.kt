/*
 * Holds nullable references to a diesel price row's root, its update time, and its free and member
 * prices with their units.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel

import android.view.View
import android.widget.TextView

internal class DieselViewHolder {
    var root: View? = null
    var updateTime: TextView? = null
    var freeDieselPrice: TextView? = null
    var freeDieselPriceUnit: TextView? = null
    var memberDieselPrice: TextView? = null
    var memberDieselPriceUnit: TextView? = null
}
