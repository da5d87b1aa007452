/*
 * Shows folders as rows in a checkable list and switches every row between an edit look and a
 * folder-swap look, according to a display status that can be changed after construction. Each
 * folder's index in the constructor's list is recorded once in idMap and is later returned as its
 * stable id. The last row can never be checked: getView hides its check icon and isCheckedEnabled
 * refuses it. In swap mode no row can be checked, and each row gets a gray rounded background with
 * the swap accessory shown.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sysazo.contents.data.internal.userdata.MyFolder
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.ImageCheckListAdapter
import com.sysazo.local.navitimetruck.ui.widget.ImageCheckListItem
import com.sysazo.map.helper.type.MapFavoriteData

class MyFolderListAdapter(
    private val mContext: Context,
    private val data: ArrayList<MyFolder>,
    initDisplayStatus: MyFolderEditListFragment.DisplayStatus
) : ImageCheckListAdapter<MyFolder>(mContext, data) {

    private var displayStatus: MyFolderEditListFragment.DisplayStatus =
        MyFolderEditListFragment.DisplayStatus.EDIT
    /**
     * Filled only in init, so folders added to data later have no entry. Folders that compare
     * equal share one key, which holds the later index.
     */
    private val idMap = HashMap<MyFolder, Long>()

    init {
        displayStatus = initDisplayStatus

        for (i in data.indices) {
            idMap[data[i]] = i.toLong()
        }
    }

    fun changeDisplayStatus(displayStatus: MyFolderEditListFragment.DisplayStatus) {
        // The new status is set only when the posted runnable runs on the main thread. A getView
        // call made before then still sees the old status.
        Handler(Looper.getMainLooper()).post {
            this.displayStatus = displayStatus
            super.notifyDataSetChanged()
        }
    }

    override fun hasStableIds(): Boolean = true

    override fun getItemId(position: Int): Long {
        // The range check uses the size at construction. With 3 folders, positions 0 to 2 look up
        // their index and position 3 returns -1. A folder missing from the map gets 0.
        return if (position < 0 || position >= idMap.size) {
            -1
        } else {
            val key = getItem(position) ?: return -1
            idMap.getOrDefault(key, 0)
        }
    }

    override fun getItemUniqueId(item: MyFolder?): String? {
        return item?.folderId
    }

    fun getMyFolderList(): ArrayList<MyFolder> {
        return data
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val result: View
        val holder = if (convertView == null) {
            val layoutInflater: LayoutInflater = LayoutInflater.from(context)
            result =
                layoutInflater.inflate(R.layout.my_folder_edit_list_item, parent, false)

            ViewHolder().also {
                it.mainTextView = result.findViewById(R.id.text1)
                it.counter = result.findViewById(R.id.text2)
                it.icon = result.findViewById(R.id.display_icon)
                it.swapAccessory = result.findViewById(R.id.my_folder_edit_swap_accessory)
                it.defaultBackground = result.background
                result.tag = it
            }
        } else {
            result = convertView
            convertView.tag as ViewHolder
        }

        getItem(position)?.let { myFolder ->
            holder.mainTextView?.text = myFolder.folderName
            holder.counter?.text = mContext.getString(
                R.string.user_data_registered_counter, myFolder.countAll.toString()
            )
            holder.icon?.setImageResource(MapFavoriteData.getShadowlessIconRes(myFolder.dispIcon))
        }

        // This cast throws if the inflated layout's root is not an ImageCheckListItem.
        val imageCheckListItem = (result as ImageCheckListItem)
        result.background = holder.defaultBackground
        setupListItemView(position, imageCheckListItem)
        // The last row is the one that can never be checked, so its icon is hidden after the base
        // setup has run.
        if (position == count - 1) {
            imageCheckListItem.hideCheckIcon()
        }
        when (displayStatus) {
            MyFolderEditListFragment.DisplayStatus.EDIT -> {
                holder.swapAccessory?.visibility = View.GONE
            }

            MyFolderEditListFragment.DisplayStatus.FOLDER_SWAP -> {
                // INVISIBLE keeps the accessory's space on the last row, so its text lines up with
                // the rows above.
                if (position == count - 1) {
                    holder.swapAccessory?.visibility = View.INVISIBLE
                } else {
                    holder.swapAccessory?.visibility = View.VISIBLE
                }
                result.setBackgroundResource(R.drawable.gray_item_round_background)
            }

            else -> {
            }
        }

        return result
    }

    /**
     * Swap mode is checked first, so every row is refused there, the last row included.
     */
    override fun isCheckedEnabled(position: Int, item: ImageCheckListItem?): Boolean {
        if (displayStatus == MyFolderEditListFragment.DisplayStatus.FOLDER_SWAP) {
            return false
        }
        return if (position == count - 1) {
            item?.hideCheckIcon()
            false
        } else {
            super.isCheckedEnabled(position, item)
        }
    }

    /**
     * Cached in the row's tag so that a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        var mainTextView: TextView? = null
        var counter: TextView? = null
        var icon: ImageView? = null
        var swapAccessory: View? = null
        var defaultBackground: Drawable? = null
    }
}
