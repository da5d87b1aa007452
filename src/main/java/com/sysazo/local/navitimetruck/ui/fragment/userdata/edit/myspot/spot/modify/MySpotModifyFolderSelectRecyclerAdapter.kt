/*
 * Turns a list of MyFolder into radio-button rows and keeps its own copy of the selected position.
 * When a row is clicked, the holder reports it through the inner listener. The adapter then stores
 * the position, tells the dialog's listener, and rebinds every row so the checked mark moves.
 * Enabled state and the Plus count are worked out again on each bind.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot.spot.modify

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MySpotModifyFolderSelectItemBinding
import com.sysazo.contents.data.internal.userdata.MyFolder
import com.sysazo.util.MemberUtils

internal class MySpotModifyFolderSelectRecyclerAdapter(
    private val context: Context,
    private val data: List<MyFolder>,
    private var selectedIndex: Int,
    private val hasDefaultMySpot: Boolean,
    private val listener: MySpotModifyFolderSelectDialogFragment.OnClickItemListener
) : RecyclerView.Adapter<MySpotModifyFolderSelectViewHolder>() {

    /**
     * Used between this adapter and its holders. It is separate from the dialog's listener, which
     * the adapter calls in turn.
     */
    internal interface OnClickItemListener {
        fun onClickItem(position: Int)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: MySpotModifyFolderSelectViewHolder, position: Int) {
        // When hasDefaultMySpot is false, every row is enabled. When it is true, only folders
        // whose extensionMyFolder is true are disabled; a null value counts as enabled.
        val enabled = !hasDefaultMySpot || data[position].extensionMyFolder != true
        holder.setItem(
            data[position], position, enabled, position == selectedIndex,
            MemberUtils.isTruckProPlus(context)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MySpotModifyFolderSelectViewHolder {
        val itemBinding = MySpotModifyFolderSelectItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return MySpotModifyFolderSelectViewHolder(itemBinding.root, itemBinding.radioButton,
            itemBinding.spotIcon, itemBinding.folderName,
            itemBinding.spotCountWidget, itemBinding.spotCount,
            itemBinding.spotPlusCountLayout, itemBinding.spotPlusCount,
            itemBinding.plusOnlyDisclaimer,
            object : OnClickItemListener {
                override fun onClickItem(position: Int) {
                    selectedIndex = position
                    listener.onClickItem(position)
                    // Rebinds all rows, not just the tapped one, so the row that was checked
                    // before gets unchecked.
                    notifyDataSetChanged()
                }
            }
        )
    }
}
