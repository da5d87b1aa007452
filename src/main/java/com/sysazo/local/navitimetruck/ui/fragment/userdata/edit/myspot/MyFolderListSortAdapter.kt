/*
 * Lets the user reorder folders by dragging. The list shows one row per folder plus a trailing
 * footer, and the last folder is typed NO_NAME. A drag starts only when the swap accessory of a
 * folder row is pressed. onMove swaps the two entries in the data list, which getMyFolderList also
 * returns, and then reports the move to the listener. clearView reports the drop once a NORMAL row
 * is released. NO_NAME and footer rows can neither be dragged nor serve as drop targets.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.contents.data.internal.userdata.MyFolder
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.helper.type.MapFavoriteData
import app.databinding.MyFolderBottomItemBinding
import app.databinding.MyFolderEditItemBinding
import java.util.Collections

class MyFolderListSortAdapter(
    private val context: Context,
    private val data: ArrayList<MyFolder>,
    val listener: MyFolderListSortEventListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Built lazily, so the touch listeners in onBindViewHolder and whoever attaches it to the
     * RecyclerView share one instance. startDrag has no effect until the helper is attached.
     */
    val itemTouchHelper: ItemTouchHelper by lazy {
        // Swipe flags are 0, so no swipe ever happens and onSwiped stays empty.
        val simpleItemTouchCallback = object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END, 0
        ) {
            override fun onMove(
                recyclerView: RecyclerView,
                source: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val adapter = recyclerView.adapter as MyFolderListSortAdapter
                val srcHolder = (source as? ListItemViewHolder)
                val dstHolder = (target as? ListItemViewHolder)
                // The safe casts give null for footer holders, and null never equals NORMAL, so
                // moves involving the footer are refused as well.
                if (srcHolder?.itemType != ItemType.NORMAL) {
                    return false
                }
                if (dstHolder?.itemType != ItemType.NORMAL) {
                    return false
                }

                val from = srcHolder.absoluteAdapterPosition
                val to = target.absoluteAdapterPosition
                // Only the two entries are exchanged. With [A, B, C, N], dragging A over B gives
                // from 0 and to 1, so the list becomes [B, A, C, N]. A longer drag repeats this
                // one neighbour at a time.
                Collections.swap(data, from, to)
                adapter.notifyItemMoved(from, to)
                // Posting defers the callback until the current move handling has finished.
                recyclerView.post { listener.onSwapItemChanged(from, to) }
                return true
            }

            override fun isLongPressDragEnabled(): Boolean {
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                // The drop is reported only for NORMAL rows. The unchecked cast assumes the
                // released holder is a folder row.
                if ((viewHolder as ListItemViewHolder).itemType == ItemType.NORMAL) {
                    recyclerView.post { listener.onSwapItemDropped() }
                }
            }
        }

        return@lazy ItemTouchHelper(simpleItemTouchCallback)
    }

    /**
     * With 3 folders, this gives 4 rows.
     */
    override fun getItemCount(): Int {
        // 名前なしとフッターを含める
        return data.size + 1
    }

    /**
     * With 3 folders, positions 0 and 1 are NORMAL, 2 is NO_NAME and 3 is FOOTER. With no folders,
     * position 0 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == data.size) {
            ItemType.FOOTER.ordinal
        } else if (position == data.size - 1) {
            ItemType.NO_NAME.ordinal
        } else {
            ItemType.NORMAL.ordinal
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer position has no folder to bind.
        if (position >= data.size) {
            return
        }
        val viewHolder = (holder as? ListItemViewHolder) ?: return
        val myFolder = data[position]
        viewHolder.binding.text1.text = myFolder.folderName
        viewHolder.binding.text2.text = context.getString(
            R.string.user_data_registered_counter, myFolder.countAll.toString()
        )
        viewHolder.binding.displayIcon.setImageResource(
            MapFavoriteData.getShadowlessIconRes(myFolder.dispIcon)
        )
        viewHolder.binding.root.deleteCheckIcon()
        if (position == data.size - 1) {
            viewHolder.binding.swapAccessory.visibility = View.INVISIBLE
        } else {
            viewHolder.binding.swapAccessory.visibility = View.VISIBLE
            // Consuming every event and starting the drag on ACTION_DOWN makes the drag begin at
            // once, without the long press, which is disabled.
            viewHolder.binding.swapAccessory.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    itemTouchHelper.startDrag(viewHolder)
                }
                return@setOnTouchListener true
            }
        }
        // Every row gets the same gray rounded background as the swap mode of MyFolderListAdapter.
        viewHolder.binding.root.setBackgroundResource(R.drawable.gray_item_round_background)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ItemType.NORMAL.ordinal || viewType == ItemType.NO_NAME.ordinal) {
            val binding = MyFolderEditItemBinding.inflate(LayoutInflater.from(context), parent, false)
            // The view type is an ordinal, so it is mapped back to its ItemType here.
            ListItemViewHolder(binding, ItemType.values()[viewType])
        } else {
            val binding = MyFolderBottomItemBinding.inflate(LayoutInflater.from(context), parent, false)
            ListFooterViewHolder(binding.root, ItemType.values()[viewType])
        }
    }

    fun getMyFolderList(): ArrayList<MyFolder> {
        return data
    }

    enum class ItemType {
        NORMAL,
        NO_NAME,
        FOOTER
    }

    interface MyFolderListSortEventListener {
        fun onSwapItemChanged(fromPosition: Int, toPosition: Int)
        fun onSwapItemDropped()
    }

    class ListItemViewHolder(val binding: MyFolderEditItemBinding, val itemType: ItemType) :
        RecyclerView.ViewHolder(binding.root)

    class ListFooterViewHolder(val view: View, val itemType: ItemType) :
        RecyclerView.ViewHolder(view)
}
