/*
 * Renders one search-condition row as a label with a checkbox and reports toggles to a listener by
 * position. On a re-search, the SHOWER condition is shown greyed with an extra suffix and cannot
 * be changed. Every other row flips its checkbox when the row is tapped and passes on the new
 * state.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.sidesearch.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.contents.data.internal.route.sidesearch.RouteSideSearchCondition
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.sidesearch.RouteSideSearchConditionType

/**
 * The view is kept as a field because onUpdate sets its clickability and its click listener.
 */
class RouteSideSearchSettingConditionViewHolder(private val view: View, private val listener: RouteSideSearchSettingConditionViewHolderListener) :
        RecyclerView.ViewHolder(view) {

    private val categoryName: TextView = view.findViewById(R.id.route_side_search_condition_category_name)
    private val isEnableCheck: CheckBox = view.findViewById(R.id.route_side_search_condition_category_check_box)

    fun onUpdate(context: Context, position: Int, condition: RouteSideSearchCondition, isResearch: Boolean) {
        // The checkbox is set from the model first, so a recycled row does not show the previous
        // item's state.
        isEnableCheck.isChecked = condition.isEnable

        // 再検索の際はシャワーの条件を選択不可とする
        if (isResearch && condition.type == RouteSideSearchConditionType.SHOWER) {
            // The row is made unclickable and the checkbox disabled together, so neither can
            // change this condition.
            view.isClickable = false
            // The suffix string is appended to the condition's own name.
            categoryName.text = context.getString(condition.type.nameResId) + context.getString(R.string.route_side_search_only_large_vehicle_condition)
            categoryName.setTextColor(ContextCompat.getColor(context, R.color.disable_text_light))
            isEnableCheck.isEnabled = false
        } else {
            // Clickability, colour and enabled state are all reset here because the same holder
            // may earlier have been bound to a locked SHOWER row.
            view.isClickable = true
            categoryName.text = context.getString(condition.type.nameResId)
            categoryName.setTextColor(ContextCompat.getColor(context, R.color.primary_text_light))
            isEnableCheck.isEnabled = true
            view.setOnClickListener {
                // The checkbox is flipped first and its value read back, so the listener gets the
                // state now on screen.
                isEnableCheck.isChecked = !isEnableCheck.isChecked
                listener.onChange(position, isEnableCheck.isChecked)
            }
        }
    }

    /**
     * Implemented by the adapter, which stores the value in its condition list.
     */
    interface RouteSideSearchSettingConditionViewHolderListener {
        fun onChange(position: Int, isEnable: Boolean)
    }

    companion object {
        fun create(inflater: LayoutInflater, parent: ViewGroup, listener: RouteSideSearchSettingConditionViewHolderListener): RouteSideSearchSettingConditionViewHolder {
            val itemView = inflater.inflate(R.layout.route_side_search_vh_setting_condition, parent, false)
            return RouteSideSearchSettingConditionViewHolder(itemView, listener)
        }
    }
}
