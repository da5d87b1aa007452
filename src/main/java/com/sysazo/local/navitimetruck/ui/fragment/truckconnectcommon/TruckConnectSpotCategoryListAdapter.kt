/*
 * Turns the TruckConnectSpotCategory enum, and optionally a list of shared spots, into
 * RecyclerView rows with per-category counts. The init block builds itemList once from spotList.
 * onBindViewHolder hands each entry to the view holder, which sets the label, count, enabled state
 * and divider, and routes taps to CategoryListListener with the entry's category.
 */
package com.sysazo.local.navitimetruck.ui.fragment.truckconnectcommon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData
import com.sysazo.contents.data.internal.truckconnect.TruckConnectSpotCategory
import com.sysazo.local.navitimetruck.R

/**
 * spotList is read only at construction and at bind time. When it is null there is no "all" row,
 * and the count and enabled state are left as the layout defines them.
 */
class TruckConnectSpotCategoryListAdapter(val listener: CategoryListListener, val spotList: ArrayList<SpotShareSpotData>? = null) : RecyclerView.Adapter<TruckConnectSpotCategoryListAdapter.SpotShareFolderListViewHolder>() {

    private val itemList = ArrayList<CategoryItem>()
    private var inflater: LayoutInflater? = null

    /**
     * A null category stands for the "all" row, and count is how many spots fall in that category.
     */
    data class CategoryItem(val category: TruckConnectSpotCategory?, val count: Int)

    interface CategoryListListener {
        fun onSelectItem(category: TruckConnectSpotCategory?)
    }

    /**
     * Example: three spots, two of whose shareCategory equals one enum constant's name, give
     * All(3), that constant with 2, and 0 for every other constant. A non-null empty list gives
     * All(0) and 0 everywhere, because takeIf then yields null.
     */
    init {
        // All
        spotList?.let {
            itemList.add(CategoryItem(null, it.size))
        }

        TruckConnectSpotCategory.values().forEach { category ->
            val count = spotList?.takeIf(List<SpotShareSpotData>::isNotEmpty)?.filter { spotData ->
                spotData.getItems()?.shareCategory.equals(category.name)
            }?.size ?: 0
            itemList.add(CategoryItem(category, count))
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: SpotShareFolderListViewHolder, position: Int) {
        if (itemCount <= 0) {
            return
        }

        if (position < itemList.size) {
            val categoryItem = itemList[position]
            holder.setCategory(categoryItem, position == 0, position == itemList.size - 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpotShareFolderListViewHolder {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.context)
        }

        // The inflater is created from the first parent's context and reused for later holders.
        inflater?.let { inflater ->
            return SpotShareFolderListViewHolder(inflater.inflate(R.layout.spot_share_category_item, parent, false))
        } ?: throw NullPointerException()
    }

    inner class SpotShareFolderListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val categoryTextView: TextView = itemView.findViewById(R.id.spot_share_category_item_text)
        private val countTextView: TextView = itemView.findViewById(R.id.spot_share_count_item_text)
        private val dividerView: View = itemView.findViewById(R.id.spot_share_category_item_bottom_divider)

        fun setCategory(item: CategoryItem, isFirst: Boolean, isLast: Boolean) {

            itemView.context?.let { context ->

                item.category?.let {
                    // The enum constant is looked up again by its name, which yields the same
                    // constant, to read its displayName.
                    categoryTextView.text = TruckConnectSpotCategory.valueOf(it.name).displayName
                } ?: run {
                    categoryTextView.text = context.getString(R.string.spot_share_category_filter_all_name)
                }

                spotList?.let {
                    countTextView.visibility = View.VISIBLE
                    countTextView.text = context.getString(R.string.spot_share_category_filter_count_text, item.count)

                    // Rows with no spots are disabled and drawn in the secondary text colour. The
                    // else branch restores the normal state because holders are recycled between
                    // rows.
                    if (item.count <= 0) {
                        itemView.isEnabled = false
                        itemView.isClickable = false
                        categoryTextView.setTextColor(ContextCompat.getColor(context, R.color.secondary_text_light))
                    } else {
                        itemView.isEnabled = true
                        itemView.isClickable = true
                        categoryTextView.setTextColor(ContextCompat.getColor(context, R.color.primary_text_light))
                    }
                }

                // The last row hides its bottom divider, so no line is drawn under the list's
                // final entry.
                if (isLast) {
                    dividerView.visibility = View.GONE
                } else {
                    dividerView.visibility = View.VISIBLE
                }

                itemView.setOnClickListener {
                    listener.onSelectItem(item.category)
                }
            } ?: return
        }
    }
}
