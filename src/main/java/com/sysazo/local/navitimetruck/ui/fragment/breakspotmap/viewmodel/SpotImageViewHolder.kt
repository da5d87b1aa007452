/*
 * Holds the root view of a spot image item and its LinearLayout image container.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel

import android.view.View
import android.widget.LinearLayout

/**
 * スポット画像表示用のViewHolder
 */
internal class SpotImageViewHolder {
    var root: View? = null

    var imageContainer: LinearLayout? = null
}
