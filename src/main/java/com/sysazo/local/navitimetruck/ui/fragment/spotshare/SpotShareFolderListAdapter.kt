/*
 * Shows the user's own spot-share folders followed by the folders they have joined in one list,
 * with a section header above the first row of each group. setFolders replaces both backing lists
 * and refreshes the list. onBindViewHolder maps a position to the owned list first and to the
 * joined list after it, then hands a flattened ItemData to the view holder. The inner view holder
 * reads both list sizes for its header counts and reports taps through FolderListListener.
 * isAddMode picks which row layout is inflated.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupJoiningListResult
import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupMyListResult
import com.sysazo.local.navitimetruck.R

open class SpotShareFolderListAdapter(
        private val isAddMode: Boolean
        , val ownerUserIconPath: String?
        , val listener: FolderListListener
) : RecyclerView.Adapter<SpotShareFolderListAdapter.SpotShareFolderListViewHolder>() {

    interface FolderListListener {
        fun onSelectItem(id: Int, name: String, isOwner: Boolean, ownerUserIconPath: String)
    }

    /**
     * Created from the first parent's context in onCreateViewHolder and reused for every later
     * row.
     */
    private var inflater: LayoutInflater? = null
    private val ownerFolderList = mutableListOf<SpotShareGroupMyListResult>()
    private val joiningFolderList = mutableListOf<SpotShareGroupJoiningListResult>()

    /**
     * Owned folders take positions 0 until ownerFolderList.size and joined folders follow, so the
     * count is the sum of both lists.
     */
    override fun getItemCount(): Int = ownerFolderList.size + joiningFolderList.size

    /**
     * Common row data for both folder kinds; ownerName stays null for owned folders, whose icon
     * path comes from the adapter rather than from the folder.
     */
    data class ItemData(var id: Int?, var name: String?, var ownerName: String?, var ownerUserIconPath: String?)

    /**
     * Replaces both lists and redraws everything; a null list leaves that section empty, and
     * spotGroupId is removed from both. Example: owned groups 1 and 2, joined groups 2 and 3, and
     * spotGroupId 1 give owned [2] and joined [3], so position 0 is group 2 and position 1 is
     * group 3.
     */
    fun setFolders(ownerList: List<SpotShareGroupMyListResult>?, joiningList: List<SpotShareGroupJoiningListResult>?, spotGroupId: Int?) {
        if (ownerList == null || ownerFolderList.size > 0) ownerFolderList.clear()
        if (ownerList != null) ownerFolderList.addAll(ownerList.filter {
             it.groupId != spotGroupId
        })
        if (joiningList == null || joiningFolderList.size > 0) joiningFolderList.clear()
        // Skip the excluded group and joined folders that are already listed as owned ones
        if (joiningList != null) joiningFolderList.addAll(joiningList.filter {
            if (it.groupId == spotGroupId) return@filter false
            // ownerFolderList is already refilled at this point, so the duplicate check sees the
            // new, filtered owned folders.
            if (ownerFolderList.isEmpty()) return@filter true

            return@filter  ownerFolderList.filter { owner -> owner.groupId == it.groupId }.isEmpty() }
        )
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SpotShareFolderListViewHolder, position: Int) {
        if (itemCount <= 0) return

        // isTop and isBottom mark the first and last row of each section; the first row shows the
        // section header, and the last row hides its divider.
        if (position < ownerFolderList.size) {
            val folder = ownerFolderList[position]
            holder.setFolder(
                    ItemData(folder.groupId, folder.groupName, null, ownerUserIconPath),
                    true,
                    position == 0,
                    position == ownerFolderList.size - 1)

        } else {
            // Joined positions are shifted by the owned count; with 2 owned folders, position 2
            // maps to joined index 0.
            val folder = joiningFolderList[position - ownerFolderList.size]
            holder.setFolder(
                    ItemData(folder.groupId, folder.groupName, folder.ownerDisplayName, folder.ownerUserIconPath),
                    false,
                    position == ownerFolderList.size,
                    position == ownerFolderList.size + joiningFolderList.size -1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpotShareFolderListViewHolder {
        if (inflater == null) inflater = LayoutInflater.from(parent.context)
        val view = if (isAddMode) {
            inflater!!.inflate(R.layout.spot_share_folder_for_adding_item, parent, false)
        } else {
            inflater!!.inflate(R.layout.spot_share_folder_item, parent, false)
        }
        return SpotShareFolderListViewHolder(view)
    }

    inner class SpotShareFolderListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val sectionView: View
        private val sectionTitleTextView: TextView
        private val sectionCountTextView: TextView

        private val mainTextView: TextView
        private val subTextView: TextView

        private val dividerView: View

        init {
            sectionView = itemView.findViewById(R.id.spot_share_folder_section)
            sectionTitleTextView = itemView.findViewById(R.id.spot_share_folder_title)
            sectionCountTextView = itemView.findViewById(R.id.spot_share_folder_count)

            mainTextView = itemView.findViewById(R.id.spot_share_folder_item_text)
            subTextView = itemView.findViewById(R.id.spot_share_folder_item_sub_text)

            dividerView = itemView.findViewById(R.id.spot_share_folder_bottom_divider)
        }

        /**
         * Runs on every bind, so each view state is set in both branches to clear whatever a
         * recycled row showed before.
         */
        fun setFolder(data: ItemData, isOwner: Boolean, isTop: Boolean, isBottom: Boolean) {
            mainTextView.text = data.name
            if (isOwner) {
                subTextView.visibility = View.GONE
            } else {
                subTextView.text = itemView.context.resources.getString(R.string.spot_share_folder_joining_item_sub_text, data.ownerName)
                subTextView.visibility = View.VISIBLE
            }

            if (isTop) {
                sectionView.visibility = View.VISIBLE
                if (isOwner) {
                    sectionTitleTextView.text = itemView.context.resources.getString(R.string.spot_share_folder_owner_section_title)
                    // The count is the size of the filtered owned list at the time this top row is
                    // bound.
                    sectionCountTextView.text = itemView.context.resources.getString(R.string.spot_share_folder_owner_section_count, ownerFolderList.size, 3)
                } else {
                    sectionTitleTextView.text = itemView.context.resources.getString(R.string.spot_share_folder_joining_section_title)
                    sectionCountTextView.text = itemView.context.resources.getString(R.string.spot_share_folder_joining_section_count, joiningFolderList.size)
                }
            } else {
                sectionView.visibility = View.GONE
            }

            if (isBottom) {
                dividerView.visibility = View.GONE
            } else {
                dividerView.visibility = View.VISIBLE
            }

            mainTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.primary_text_light))

            // Taps are reported only when id, name and icon path are all non-null; owned rows use
            // ownerUserIconPath, so while that is null, taps on owned rows do nothing.
            itemView.setOnClickListener {
                data.id?.let{ id ->
                    data.name?.let { name ->
                        data.ownerUserIconPath?.let { iconPath->
                            listener.onSelectItem(id, name, isOwner, iconPath) }
                    }
                }
            }
        }
    }
}
