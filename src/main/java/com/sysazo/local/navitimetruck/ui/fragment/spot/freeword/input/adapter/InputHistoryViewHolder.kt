/*
 * Holds either the title row or one history row, as chosen by viewType. Only item holders get
 * click and long-click handling and cached views. A title holder keeps those views null, and
 * setItem returns early for it.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.input.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.contents.data.internal.spot.SpotSearchInputData
import app.databinding.SpotSearchHistoryItemBinding
import androidx.viewbinding.ViewBinding

class InputHistoryViewHolder(
    val adapter: InputHistoryAdapter,
    val viewType: InputHistoryAdapter.ViewType,
    viewBinding: ViewBinding
) : RecyclerView.ViewHolder(viewBinding.root), View.OnClickListener, View.OnLongClickListener {

    var nameView: TextView? = null
    var divider: View? = null
    var shadow: View? = null
    var inputData: SpotSearchInputData? = null

    init {
        if (this.viewType == InputHistoryAdapter.ViewType.ITEM) {
            viewBinding.root.setOnClickListener(this)
            viewBinding.root.setOnLongClickListener(this)
            val binding = viewBinding as? SpotSearchHistoryItemBinding
            this.nameView = binding?.spotSearchInputHistoryItemText
            this.divider = binding?.spotSearchInputHistoryItemDivider
            this.shadow = binding?.spotSearchInputHistoryItemShadow
        }
    }

    override fun onClick(v: View) {
        adapter.clickListener?.onItemClick(inputData)
    }

    override fun onLongClick(v: View): Boolean {
        adapter.clickListener?.onItemLongClick(inputData)
        // Returning true consumes the long press, so no ordinary click follows it.
        return true
    }

    /**
     *  データセット.
     */
    fun setItem(item: SpotSearchInputData?, isLastItem: Boolean) {
        if (viewType != InputHistoryAdapter.ViewType.ITEM) {
            return
        }
        // A null item leaves the previous text in place while inputData becomes null, so a later
        // tap reports null.
        item?.let {
            nameView?.text = it.word
        }

        inputData = item
        // Divider and shadow never show together: the last row shows only the shadow, and every
        // other row shows only the divider.
        divider?.visibility = if (isLastItem) View.GONE else View.VISIBLE
        shadow?.visibility = if (isLastItem) View.VISIBLE else View.GONE
    }
}
