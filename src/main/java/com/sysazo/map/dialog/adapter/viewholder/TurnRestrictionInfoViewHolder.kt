/*
 * Binds one outgoing link of a turn-restriction record into a row: an icon and a vertical list of
 * restriction time texts. setItem uses the same index to pick the icon from iconIds and the entry
 * from outLinkDataList, so the index must be valid for both. It then clears the time list and, for
 * each property, gets its text from MapTurnRestrictionHelper and adds a new TextView built by
 * createPrimaryTextView.
 */
package com.sysazo.map.dialog.adapter.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.components.map3.render.manager.turnrestriction.data.NTTurnRestrictionInLinkData
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.helper.MapTurnRestrictionHelper

class TurnRestrictionInfoViewHolder(
    item: View,
    private val icon: ImageView,
    private val timeList: LinearLayout,
    private val iconIds: List<Int>
) : RecyclerView.ViewHolder(item) {

    private fun createPrimaryTextView(context: Context, layout: LinearLayout): TextView {
        val res = context.resources
        val textView = TextView(context).apply {
            setTextColor(ContextCompat.getColor(context, R.color.primary_text_light))
            // The pixel dimension divided by density gives a dp figure, which setTextSize treats
            // as sp. For example, 24 px at density 2.0 becomes 12.
            setTextSize(
                res.getDimensionPixelSize(R.dimen.considered_tablet_design_text_size_xsmall)
                    .div(res.displayMetrics.density)
            )
            includeFontPadding = false
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = res.getDimensionPixelSize(R.dimen.design_space_xxsmall)
            }
        }
        // The view is attached here, so callers only need to set its text.
        layout.addView(textView)
        return textView
    }

    fun setItem(data: NTTurnRestrictionInLinkData, index: Int) {
        val turnRestrictionHelper = MapTurnRestrictionHelper()

        icon.setImageDrawable(
            ContextCompat.getDrawable(itemView.context, iconIds[index])
        )

        // Holders are recycled, so without this the times from an earlier binding would remain
        // above the new ones. When properties is empty the list is simply left empty.
        timeList.removeAllViews()
        data.outLinkDataList[index].properties.forEach {
            val text = turnRestrictionHelper.createRestrictionTimeText(it)
            createPrimaryTextView(itemView.context, timeList)
                .text = text
        }
    }

}
