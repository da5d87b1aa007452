/*
 * Base row holder tied to a spot page: subclasses redraw in onUpdate, report actions back through
 * the page with onActionToPage, and toggle their row with hideItem and showItem.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class SpotDetailViewHolder(
        val spotPage: SpotDetailBasePage<*>, itemView: View
) : RecyclerView.ViewHolder(itemView) {

    protected val context: Context
        get() = spotPage.context

    /**
     * 表示更新処理
     */
    abstract fun onUpdate()

    protected fun onActionToPage(actionCode: Int) {
        spotPage.onActionViewHolder(this, actionCode)
    }

    protected fun hideItem() {
        if (itemView.visibility == View.VISIBLE) {
            // Height is zeroed along with GONE so the row takes no space; both helpers change
            // nothing when the row is already in the wanted state.
            itemView.visibility = View.GONE
            itemView.layoutParams.height = 0
        }
    }

    protected fun showItem() {
        if (itemView.visibility != View.VISIBLE) {
            itemView.visibility = View.VISIBLE
            itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }
}
