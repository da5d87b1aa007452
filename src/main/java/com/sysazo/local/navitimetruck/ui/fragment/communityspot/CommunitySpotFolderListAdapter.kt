/*
 * Lists community spot groups in a RecyclerView, sorted under section headers. setItems walks each
 * section setting in order, collects the groups whose space-separated tags include any of that
 * section's tags, and appends them to a flat list. It also records the section name at the list
 * position of the section's first group. Binding shows a header only on those recorded positions.
 * A group whose tags match several sections appears once under each of them.
 */
package com.sysazo.local.navitimetruck.ui.fragment.communityspot

import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.sysazo.contents.data.gson.truckConnect.CommunitySpotGroupResult
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotGroupSettingResult
import com.sysazo.local.navitimetruck.R

/**
 * The listener receives folder taps; retry taps reach it only through an AddLoadingViewHolder
 * given it by setListener.
 */
open class CommunitySpotFolderListAdapter(val listener: FolderListListener) : RecyclerView.Adapter<ViewHolder>() {

    interface FolderListListener {
        fun onSelectItem(item: CommunitySpotGroupResult)
        fun onAddSearch()
        fun onRetryAction()
    }

    /**
     * Switches between a loading view, an error view with a retry button, or neither; each state
     * sets both visibilities, so only one of them shows at a time.
     */
    inner class AddLoadingViewHolder(itemView: View) : ViewHolder(itemView), OnClickListener {

        private var listener: FolderListListener? = null

        private val loading: View
        private val error: View

        init {
            loading = itemView.findViewById(R.id.community_spot_folder_list_item_loading)
            error = itemView.findViewById(R.id.community_spot_folder_list_item_error)
            itemView.findViewById<View>(R.id.community_spot_folder_list_item_error_retry).setOnClickListener(this)
        }

        fun setListener(listener: FolderListListener) {
            this.listener = listener
        }

        fun loading() {
            loading.visibility = View.VISIBLE
            error.visibility = View.GONE
        }

        fun error() {
            loading.visibility = View.GONE
            error.visibility = View.VISIBLE
        }

        fun none() {
            loading.visibility = View.GONE
            error.visibility = View.GONE
        }

        override fun onClick(v: View) {
            listener?.onRetryAction()
        }

    }

    inner class CommunicateSpotFolderListViewHolder(itemView: View) : ViewHolder(itemView) {

        private val sectionView: View
        private val sectionTitleTextView: TextView
        private val mainTextView: TextView
        private val countTextView: TextView
        private val tagTextView: TextView
        private val likeTextView: TextView
        private val dividerView: View

        init {
            sectionView = itemView.findViewById(R.id.community_spot_folder_section)
            sectionTitleTextView = itemView.findViewById(R.id.community_spot_folder_section_title)
            mainTextView = itemView.findViewById(R.id.community_spot_folder_item_text)
            countTextView = itemView.findViewById(R.id.community_spot_folder_item_count_text)
            tagTextView = itemView.findViewById(R.id.community_spot_folder_item_tag_text)
            likeTextView = itemView.findViewById(R.id.community_spot_folder_item_like_text)
            dividerView = itemView.findViewById(R.id.community_spot_bottom_divider)
        }

        /**
         * Fills one folder row, showing a section header above it when sectionName is not null.
         */
        fun setFolder(spotFolder: CommunitySpotGroupResult, sectionName: String?) {
            sectionName?.also {
                sectionView.visibility = View.VISIBLE
                sectionTitleTextView.text = sectionName
            } ?: run {
                // The header is hidden explicitly so that a recycled row does not keep the header
                // of its earlier position.
                sectionView.visibility = View.GONE
            }
            mainTextView.text = spotFolder.groupName
            countTextView.text = itemView.context.resources.getString(R.string.community_spot_folder_spot_count_text, spotFolder.spotCount)
            tagTextView.text = spotFolder.groupTag
            likeTextView.text = itemView.context.resources.getString(R.string.community_spot_folder_like_count_text, spotFolder.likeCount)
            // The click listener is set again on each bind, so it always reports the folder bound
            // to this row.
            itemView.setOnClickListener {
                listener.onSelectItem(spotFolder)
            }
        }
    }

    private val folderList = ArrayList<CommunitySpotGroupResult>()
    /**
     * Key is the folderList index of a section's first group. A section with no matching groups
     * writes the same key as the next section, so the later name wins.
     */
    private val sectionMap = HashMap<Int, String>() // first Position

    private var inflater: LayoutInflater? = null

    override fun getItemCount(): Int {
        return folderList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The inflater is created from the first parent and reused for later rows.
        inflater?: run {
            inflater = LayoutInflater.from(parent.context)
        }
        val itemView = inflater?.inflate(R.layout.community_spot_folder_item, parent, false) ?: View(parent.context)
        return CommunicateSpotFolderListViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (itemCount <= 0) {
            return
        }
        (holder as? CommunicateSpotFolderListViewHolder)?.apply {
            setFolder(folderList[position], sectionMap[position])
        }
    }

    /**
     * Appends to the existing list without clearing it; call clearItems first to replace the
     * content. A null argument leaves everything unchanged.
     */
    fun setItems(groupSectionList: ArrayList<CommunitySpotGroupSettingResult>?, result: ArrayList<CommunitySpotGroupResult>?) {
        if (groupSectionList == null) {
            return
        }
        if (result == null) {
            return
        }
        // Example: sections A with tags [x] and B with tags [y], and groups g1 "x" and g2 "x y",
        // give [g1, g2, g2], with A at position 0 and B at position 2.
        groupSectionList.forEach {
            sectionMap[folderList.size] = it.sectionName
            val sectionItems = arrayListOf<CommunitySpotGroupResult>()
            result.forEach { groupResult ->
                groupResult.groupTag.split(" ").forEach { tag ->
                    if (it.tags.contains(tag) && !sectionItems.contains(groupResult)) {
                        sectionItems.add(groupResult)
                    }
                }
            }
            folderList.addAll(sectionItems)
        }
        // The whole list is refreshed, because both items and section positions may have changed.
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean {
        return folderList.isEmpty()
    }

    /**
     * Section positions are cleared together with the items, since they index into folderList.
     */
    fun clearItems() {
        folderList.clear()
        sectionMap.clear()
        notifyDataSetChanged()
    }

}
