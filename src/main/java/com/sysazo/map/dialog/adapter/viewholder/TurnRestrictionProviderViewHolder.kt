package com.sysazo.map.dialog.adapter.viewholder

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.components.map3.render.manager.turnrestriction.data.NTTurnRestrictionInLinkData
import com.sysazo.local.navitimetruck.R
import java.text.Collator
import java.util.Locale

class TurnRestrictionProviderViewHolder(val item: TextView) : RecyclerView.ViewHolder(item) {

    fun setItem(data: NTTurnRestrictionInLinkData) {
        mutableListOf<String>().run {
            data.outLinkDataList.forEach {
                it.properties.forEach { property ->
                    if (!contains(property.copyright)) {
                        add(property.copyright)
                    }
                }
            }
            // Uses Japanese locale collation rules instead of a plain code-point comparison.
            sortWith(Collator.getInstance(Locale.JAPANESE))
            "・".let { separator ->
                item.text =
                    item.context.getString(R.string.map_toast_regulation_info_provider, joinToString(separator))
            }
        }
    }

    companion object {

        fun create(parent: ViewGroup): TurnRestrictionProviderViewHolder {
            return TurnRestrictionProviderViewHolder(
                TextView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // This sits inside the LayoutParams block, but setPadding resolves to the
                        // TextView, giving it top padding only.
                        parent.context.resources.getDimensionPixelSize(R.dimen.considered_tablet_design_space_small).apply {
                            setPadding(0, this, 0, 0)
                        }
                    }

                    setTextColor(ContextCompat.getColor(parent.context, R.color.secondary_text_light))
                    // Uses the same px-to-dp division as the info row, which setTextSize reads as
                    // sp.
                    setTextSize(
                        context.resources.getDimensionPixelSize(R.dimen.considered_tablet_design_text_size_xxsmall)
                            .div(parent.context.resources.displayMetrics.density)
                    )
                }
            )
        }
    }
}
