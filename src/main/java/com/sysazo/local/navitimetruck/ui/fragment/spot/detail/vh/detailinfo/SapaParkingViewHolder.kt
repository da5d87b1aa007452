/*
 * Builds a row with two parking status badges, one general and one for large cars, from string
 * status codes. createSapaParkingViewItem inflates the row, asks getStatusView for each badge, and
 * adds any returned badge to its container before attaching the row to parent. getStatusView shows
 * a badge only for a non-empty code when MemberUtils.isTruckPro is true, mapping the code to a
 * ParkingState. addIcon then inflates the badge with that state's background and label. The
 * returned holder keeps the row and both containers.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.detailinfo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.sysazo.local.navitimetruck.R
import com.sysazo.util.MemberUtils

internal class SapaParkingViewHolder {
    var inflater: LayoutInflater? = null
    var root: View? = null
    /**
     * Containers the badges go into; if a lookup finds nothing, the safe calls skip adding that
     * badge.
     */
    var statusIcon: ViewGroup? = null
    var largeCarStatusIcon: ViewGroup? = null

    companion object {
        /**
         * The row is attached to parent even when neither badge is produced, for example for a
         * user for whom MemberUtils.isTruckPro is false.
         */
        fun createSapaParkingViewItem(
            context: Context,
            inflater: LayoutInflater,
            parent: ViewGroup,
            sapaStatus: String,
            largeCarSapaStatus: String
        ): SapaParkingViewHolder {
            val holder = SapaParkingViewHolder()

            holder.inflater = inflater
            holder.root = inflater.inflate(
                    R.layout.spot_detail_vh_main_contents_item_sapa_status,
                    parent,
                    false)
            // ステータスアイコン追加用のレイアウトパラメータ
            val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT)

            // The container is passed to getStatusView only as the inflation parent; the badge is
            // attached here, and only when a view comes back.
            holder.statusIcon = holder.root?.findViewById(R.id.spot_detail_main_contents_item_sapa_status)
            getStatusView(context, inflater, holder.statusIcon, sapaStatus)?.let {
                holder.statusIcon?.addView(it, layoutParams)
            }

            holder.largeCarStatusIcon = holder.root?.findViewById(R.id.spot_detail_main_contents_item_sapa_status_large_car)
            getStatusView(context, inflater, holder.largeCarStatusIcon, largeCarSapaStatus)?.let {
                holder.largeCarStatusIcon?.addView(
                        it,
                        layoutParams
                )
            }

            parent.addView(holder.root)

            return holder
        }

        /**
         * The double negation reads as "continue only if status is non-empty and
         * MemberUtils.isTruckPro(context) is true"; otherwise null is returned and no badge
         * appears.
         */
        private fun getStatusView(
            context: Context,
            inflater: LayoutInflater,
            parent: ViewGroup?,
            status: String?
        ): View? {
            if (!(!status.isNullOrEmpty() && MemberUtils.isTruckPro(context))) {
                return null
            }

            // Codes map as "0" to EMPTY, "1" to CROWDED, "2" to FULL, "3" to CLOSED and "7" to
            // NO_INFO. Any other code, such as "4", yields null and no badge.
            val statusView: View? = when (status) {
                "0" -> {
                    addIcon(
                        inflater,
                        parent,
                        context.getString(R.string.spot_detail_sapa_status_empty),
                        ParkingState.EMPTY
                    )
                }

                "1" -> {
                    addIcon(
                        inflater,
                        parent,
                        context.getString(R.string.spot_detail_sapa_status_crowded),
                        ParkingState.CROWDED
                    )
                }

                "2" -> {
                    addIcon(
                        inflater,
                        parent,
                        context.getString(R.string.spot_detail_sapa_status_full),
                        ParkingState.FULL
                    )
                }

                "3" -> {
                    addIcon(
                        inflater,
                        parent,
                        context.getString(R.string.spot_detail_sapa_status_closed),
                        ParkingState.CLOSED
                    )
                }

                "7" -> {
                    addIcon(
                        inflater,
                        parent,
                        context.getString(R.string.spot_detail_sapa_status_no_info),
                        ParkingState.NO_INFO
                    )
                }

                else -> null
            }
            return statusView
        }

        /**
         * Despite its name, this does not attach the view: it inflates without attaching and
         * returns the badge for the caller to add. The layout root must be a LinearLayout whose
         * first child is a TextView, or the casts throw ClassCastException.
         */
        private fun addIcon(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            text: String?,
            state: ParkingState
        ): View {
            val iconView = inflater.inflate(
                R.layout.spot_detail_main_contents_widget_sapa_status_item,
                parent,
                false
            ) as LinearLayout
            iconView.setBackgroundResource(state.drawableId)
            if (text != null) {
                val childTextView = iconView.getChildAt(0) as TextView
                childTextView.text = text
                // Sets horizontal padding only; top and bottom padding are set to 0, overriding
                // any from the layout.
                val padding = iconView.context.resources.getDimensionPixelSize(R.dimen.design_space_small)
                childTextView.setPadding(padding, 0, padding, 0)
            }
            return iconView
        }
    }

    /**
     * NO_INFO reuses the CLOSED drawable, so those two badges differ only in their text.
     */
    private enum class ParkingState(val drawableId: Int) {
        EMPTY(R.drawable.spot_detail_main_contents_sapa_status_empty),
        CROWDED(R.drawable.spot_detail_main_contents_sapa_status_crowded),
        FULL(R.drawable.spot_detail_main_contents_sapa_status_full),
        CLOSED(R.drawable.spot_detail_main_contents_sapa_status_closed),
        NO_INFO(R.drawable.spot_detail_main_contents_sapa_status_closed)
    }
}
