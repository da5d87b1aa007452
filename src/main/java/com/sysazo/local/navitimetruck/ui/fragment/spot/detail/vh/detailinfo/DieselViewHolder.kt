/*
 * Holds nullable view references for a diesel price row (free and member prices, their units,
 * update time); nothing here fills them.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.detailinfo

import android.view.View
import android.widget.TextView

internal class DieselViewHolder {
    var root: View? = null
    var freeDieselPrice: TextView? = null
    var freeDieselPriceUnit: TextView? = null
    var memberDieselPrice: TextView? = null
    var memberDieselPriceUnit: TextView? = null
    var updateTime: TextView? = null
}
