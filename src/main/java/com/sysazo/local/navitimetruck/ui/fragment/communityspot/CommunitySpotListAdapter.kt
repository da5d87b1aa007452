/*
 * Shows the community spots of one group in a RecyclerView, with a single header row above the
 * spot rows. setSpots fills the internal list. getItemCount and getItemViewType then report one
 * header at position 0 plus one row per spot, and onCreateViewHolder picks the header or item
 * layout from that view type. Binding shifts each position back by one to reach its spot. Tapping
 * a row passes that spot to the SpotListListener given at construction.
 */
package com.sysazo.local.navitimetruck.ui.fragment.communityspot

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sysazo.contents.data.gson.truckConnect.CommunitySpotData
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotGroupResult
import com.sysazo.contents.data.internal.truckconnect.TruckConnectSpotCategory
import com.sysazo.local.navitimetruck.R

class CommunitySpotListAdapter(val groupInfo: CommunitySpotGroupResult, val listener: SpotListListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The int values are the view type numbers that getItemViewType returns and onCreateViewHolder
     * compares against.
     */
    private enum class RecyclerType(val int: Int) {
        HEADER(0),
        ITEM(1)
    }

    interface SpotListListener {
        fun onSelectItem(item: CommunitySpotData)
    }

    /**
     * Holds only spots, not the header, so a spot's index here is its adapter position minus one.
     */
    private val spotList: ArrayList<CommunitySpotData> = ArrayList()

    private var inflater: LayoutInflater? = null

    override fun getItemCount(): Int {
        // The extra one is the header row, so an empty spot list still yields one row, the header.
        return spotList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            RecyclerType.HEADER.int
        } else {
            RecyclerType.ITEM.int
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (itemCount <= 0) return

        if (holder is CommunicateSpotListItemViewHolder) {
            // Position 0 is the header, whose text is set when it is created, so only later
            // positions are bound. For example, position 3 binds spotList[2].
            if (position > 0) {
                val item = spotList[position - 1]
                holder.setSpot(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The inflater is created from the first parent's context and reused for every later view
        // holder.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.context)
        }

        val viewHolder: RecyclerView.ViewHolder
        if (viewType == RecyclerType.HEADER.int) {
            val headerView = inflater?.inflate(R.layout.community_spot_list_header, parent, false) ?: View(parent.context)
            viewHolder = CommunicateSpotListHeaderViewHolder(headerView)
        } else {
            val itemView = inflater?.inflate(R.layout.community_spot_list_item, parent, false) ?: View(parent.context)
            viewHolder = CommunicateSpotListItemViewHolder(itemView)
        }
        return viewHolder
    }

    fun setSpots(spotList: List<CommunitySpotData>?) {
        // A null argument empties the list, and a non-null one replaces the current contents. For
        // example, with 2 spots held, setSpots of 3 spots leaves 3, not 5.
        if (spotList == null || this.spotList.size > 0) this.spotList.clear()
        spotList?.let { this.spotList.addAll(it) }
    }

    inner class CommunicateSpotListHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleTextView: TextView = itemView.findViewById(R.id.community_spot_list_header_title_text)
        private val countTextView: TextView = itemView.findViewById(R.id.community_spot_list_header_count_text)

        init {
            // The header text is filled once here, from groupInfo and the spot count at the moment
            // this holder is created. onBindViewHolder never updates it.
            titleTextView.text = groupInfo.groupTag
            countTextView.text = itemView.context.getString(R.string.community_spot_folder_detail_spot_count_format, spotList.size, 100)
        }
    }

    inner class CommunicateSpotListItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleTextView: TextView = itemView.findViewById(R.id.community_spot_list_item_title_text)
        private val addressTextView: TextView = itemView.findViewById(R.id.community_spot_list_item_address_text)
        private val categoryTextView: TextView = itemView.findViewById(R.id.community_spot_list_item_category_text)

        private val likeTextView: TextView = itemView.findViewById(R.id.community_spot_list_item_like_text)
        private val likeImageView: ImageView = itemView.findViewById(R.id.community_spot_list_item_like_image)

        fun setSpot(item: CommunitySpotData) {
            titleTextView.text = item.name
            addressTextView.text = item.getItems()?.addressName ?: ""
            // Cleared first so that a recycled row whose spot has no shareCategory does not keep
            // the previous spot's category.
            categoryTextView.text = ""

            item.getItems()?.shareCategory?.let {
                // A category string that matches no TruckConnectSpotCategory name shows Other.
                categoryTextView.text = TruckConnectSpotCategory.fromName(it).displayName
            }

            // Set on every bind so the listener receives the spot currently shown, not a spot from
            // an earlier use of this recycled view.
            itemView.setOnClickListener {
                listener.onSelectItem(item)
            }

            likeTextView.visibility = View.VISIBLE
            likeImageView.visibility = View.VISIBLE

            // The icon follows isLiked, while the count text below is shown whether or not the
            // spot is liked.
            if (item.isLiked) {
                likeImageView.setImageResource(R.drawable.contents_ic_like_on)
            } else {
                likeImageView.setImageResource(R.drawable.contents_ic_like_off)
            }
            likeTextView.text = item.likeCount.toString()
        }
    }
}
