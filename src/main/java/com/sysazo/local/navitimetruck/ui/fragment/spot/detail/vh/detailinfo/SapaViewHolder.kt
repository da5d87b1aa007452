/*
 * Inflates the SAPA spot item layout without attaching it, keeps its icon views in a new holder,
 * sets up the icon row's spacing, left alignment and fixed icon size from dimension resources, and
 * only then adds the root to the parent.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.detailinfo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.HorizontalOrderLayout

/**
 * SAPA表示のためのViewHolder保持用クラス
 */
class SapaViewHolder {

    /** ルートView */
    var root: View? = null

    var iconLayout: View? = null

    var iconContainer: HorizontalOrderLayout? = null

    var iconDescription: View? = null

    companion object {

        /**
         * SAPA対応スポット用表示Viewを生成
         */
        fun createSapaViewItem(inflater: LayoutInflater, parent: ViewGroup): SapaViewHolder {
            val holder = SapaViewHolder()
            // attachToRoot is false here because the root is added to the parent explicitly once,
            // after the icon row has been configured.
            holder.root = inflater.inflate(R.layout.spot_detail_vh_main_contents_item_sapa, parent, false)
            holder.iconLayout = holder.root?.findViewById(R.id.spot_detail_main_contents_item_sapa_icon_layout)
            // The non-null cast requires the layout to contain this id as a HorizontalOrderLayout;
            // otherwise it throws.
            holder.iconContainer = holder.root?.findViewById<View>(R.id.spot_detail_main_contents_item_sapa_icon_container) as HorizontalOrderLayout

            // The same pixel value is used for both the horizontal and the vertical gap between
            // icons.
            val iconMarginDpSize = inflater.context.resources.getDimensionPixelSize(R.dimen.considered_tablet_design_space_xxsmall)
            holder.iconContainer?.setChildSpace(iconMarginDpSize, iconMarginDpSize)
            holder.iconContainer?.setGravity(HorizontalOrderLayout.ChildGravity.LEFT)
            val iconDpSize = inflater.context.resources.getDimensionPixelSize(R.dimen.design_icon_size_system)
            holder.iconContainer?.setChildSize(iconDpSize, iconDpSize)
            holder.iconDescription = holder.root?.findViewById(R.id.spot_detail_main_contents_item_sapa_icon_description)

            // After this call the root is already attached, so callers only need to fill
            // iconContainer.
            parent.addView(holder.root)
            return holder
        }
    }
}
