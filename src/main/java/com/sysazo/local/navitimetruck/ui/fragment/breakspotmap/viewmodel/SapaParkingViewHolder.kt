/*
 * Builds a row of parking-status badges for a service or parking area and adds the row to a parent
 * view. createSapaParkingViewItem inflates the row and asks getStatusView for a badge for each of
 * its two status codes. Each badge goes into its slot in the row, and the row is attached to the
 * parent last. getStatusView maps a code to a ParkingState and a label, and addIcon inflates the
 * badge with that background and text. The holder keeps the inflater, the row root and both slot
 * containers in its fields.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.sysazo.local.navitimetruck.R
import com.sysazo.util.MemberUtils

/**
 * サパーキング情報の状態を表すViewHolderです
 */
internal class SapaParkingViewHolder {
    /**
     * createSapaParkingViewItem sets this to the inflated row; it is null until then.
     */
    var root: View? = null
    var inflater: LayoutInflater? = null

    /**
     * Slot in the row for the badge built from sapaStatus.
     */
    var statusIcon: ViewGroup? = null

    /**
     * 大型車用の駐車場状況アイコンの表示先
     */
    var largeCarStatusIcon: ViewGroup? = null

    /**
     * Each state names the background drawable for its badge; NO_INFO uses the same drawable as
     * CLOSED, so only the label text tells them apart.
     */
    private enum class ParkingState(@DrawableRes val drawableId: Int) {
        EMPTY(R.drawable.spot_detail_main_contents_sapa_status_empty),
        CROWDED(R.drawable.spot_detail_main_contents_sapa_status_crowded),
        FULL(R.drawable.spot_detail_main_contents_sapa_status_full),
        CLOSED(R.drawable.spot_detail_main_contents_sapa_status_closed),
        NO_INFO(R.drawable.spot_detail_main_contents_sapa_status_closed)
    }

    companion object {
        /**
         * Returns null, and so nothing is added, when status is null or empty, when
         * MemberUtils.isTruckPro(context) is false, or when the code is not "0", "1", "2", "3" or
         * "7". Example: "2" gives a FULL badge with the full label, and "5" gives null.
         */
        private fun getStatusView(
            context: Context,
            inflater: LayoutInflater,
            parent: ViewGroup?,
            status: String?
        ): View? {
            return when {
                status.isNullOrEmpty() -> null
                !MemberUtils.isTruckPro(context) -> null
                status == "0" -> addIcon(
                    inflater,
                    parent,
                    context.getString(R.string.spot_detail_sapa_status_empty),
                    ParkingState.EMPTY
                )
                status == "1" -> addIcon(
                    inflater,
                    parent,
                    context.getString(R.string.spot_detail_sapa_status_crowded),
                    ParkingState.CROWDED
                )
                status == "2" -> addIcon(
                    inflater,
                    parent,
                    context.getString(R.string.spot_detail_sapa_status_full),
                    ParkingState.FULL
                )
                status == "3" -> addIcon(
                    inflater,
                    parent,
                    context.getString(R.string.spot_detail_sapa_status_closed),
                    ParkingState.CLOSED
                )
                status == "7" -> addIcon(
                    inflater,
                    parent,
                    context.getString(R.string.spot_detail_sapa_status_no_info),
                    ParkingState.NO_INFO
                )
                else -> null
            }
        }

        private fun addIcon(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            text: String?,
            state: ParkingState
        ): View {
            // With attachToRoot false the badge is not added here; parent only supplies the layout
            // params, and the caller adds the badge.
            val item = inflater.inflate(
                R.layout.spot_detail_main_contents_widget_sapa_status_item,
                parent,
                false
            ) as LinearLayout
            item.setBackgroundResource(state.drawableId)
            text?.let { status ->
                val textView = item.getChildAt(0) as TextView
                textView.text = status
                // The label gets design_space_small padding on the left and right, and none on the
                // top or bottom.
                val p =
                    item.context.resources.getDimensionPixelSize(R.dimen.design_space_small)
                textView.setPadding(p, 0, p, 0)
            }
            return item
        }

        fun createSapaParkingViewItem(
            context: Context,
            inflater: LayoutInflater,
            parent: ViewGroup,
            sapaStatus: String,
            largeCarSapaStatus: String
        ): SapaParkingViewHolder {
            // apply fills in the new holder's fields, and the holder is returned.
            return SapaParkingViewHolder().apply {
                this.inflater = inflater
                root = inflater.inflate(
                    R.layout.spot_detail_vh_main_contents_item_sapa_status,
                    parent,
                    false
                )
                // Both addView calls below use these WRAP_CONTENT params.
                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )

                statusIcon =
                    root?.findViewById(R.id.spot_detail_main_contents_item_sapa_status)
                // A null badge leaves this slot empty.
                getStatusView(
                    context,
                    inflater,
                    statusIcon,
                    sapaStatus
                )?.let { statusIcon?.addView(it, layoutParams) }
                largeCarStatusIcon =
                    root?.findViewById(R.id.spot_detail_main_contents_item_sapa_status_large_car)
                getStatusView(
                    context,
                    inflater,
                    statusIcon,
                    largeCarSapaStatus
                )?.let { largeCarStatusIcon?.addView(it, layoutParams) }
                // The row is attached only after both badges are in place; the inflate above did
                // not attach it, so this is the only add.
                parent.addView(root)
            }
        }
    }
}
