/*
 * Adapts a mutable list of side-search conditions for the settings dialog and acts as the listener
 * for its own rows. Each checkbox change is written straight into that list. getConditions returns
 * the very list passed in, edited in place, which is how the dialog reads what the user chose.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.sidesearch.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.contents.data.internal.route.sidesearch.RouteSideSearchCondition

/**
 * isResearch is only passed on to each row when it is bound.
 */
class RouteSideSearchSettingConditionAdapter(private val context: Context, private val conditions: ArrayList<RouteSideSearchCondition>, private val isResearch: Boolean):
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), RouteSideSearchSettingConditionViewHolder.RouteSideSearchSettingConditionViewHolderListener {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount() = conditions.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RouteSideSearchSettingConditionViewHolder).onUpdate(context, position, conditions[position], isResearch)
    }

    override fun onChange(position: Int, isEnable: Boolean) {
        // Mutates the shared condition object in place. Nothing is copied or notified, so the row
        // keeps showing its own checkbox state.
        conditions[position].isEnable = isEnable
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RouteSideSearchSettingConditionViewHolder.create(inflater, parent, this)
    }

    fun getConditions(): ArrayList<RouteSideSearchCondition> = conditions
}
