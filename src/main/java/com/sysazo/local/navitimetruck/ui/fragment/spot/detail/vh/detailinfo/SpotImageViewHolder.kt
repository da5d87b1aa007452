/*
 * Holds a spot image item's root view and the row its images go in.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.detailinfo

import android.view.View
import android.widget.LinearLayout

internal class SpotImageViewHolder {

    var root: View? = null

    var imageContainer: LinearLayout? = null

}
