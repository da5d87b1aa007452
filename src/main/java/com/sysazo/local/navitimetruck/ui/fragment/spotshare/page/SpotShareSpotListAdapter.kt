/*
 * Shows shared spots as RecyclerView rows, keeping its own copy of the list filtered by one
 * category and binding each row's name, address, category label and bottom divider. When built for
 * spot search with a helper, each row also gets a quick-action button. The helper tells whether a
 * spot, matched by name, latitude and longitude, was already added. A click goes to the listener
 * with the helper's options, and a success callback records the spot and redraws the button. Row
 * taps go to the listener in every mode.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare.page

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.truckconnect.TruckConnectSpotCategory
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spot.spotshare.SpotShareSpotSearchHelper
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotResourceUtils
import com.sysazo.local.navitimetruck.ui.fragment.spot.widget.SpotActionResponseListener
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast

/**
 * A null listener makes every click do nothing; isSpotSearch is fixed for the adapter's life, so
 * either all rows get the quick-action button or all rows hide it.
 */
class SpotShareSpotListAdapter(val listener: SpotListListener?,
                               val isSpotSearch: Boolean = false,
                               private val spotShareSpotSearchHelper: SpotShareSpotSearchHelper? = null): RecyclerView.Adapter<SpotShareSpotListAdapter.SpotShareFolderListViewHolder>() {

    /**
     * Created from the first parent's context and reused for every later row.
     */
    private var inflater: LayoutInflater? = null

    /**
     * The adapter's own copy of the shown spots; setSpots copies into it, so the caller's list
     * object is not held.
     */
    private val spots: ArrayList<SpotShareSpotData> = arrayListOf()

    interface SpotListListener {
        fun onClickItemAction(spot: SpotShareSpotData)
        fun onClickButtonAction(spot: SpotShareSpotData, options: SpotSearchOptions?, listener: SpotActionResponseListener?)
    }

    override fun getItemCount(): Int {
        return spots.size
    }

    /**
     * Old rows are always dropped, since clearing is skipped only when the list is already empty;
     * passing null therefore leaves the list empty.
     */
    fun setSpots(spots: List<SpotShareSpotData>?, filterCategory: TruckConnectSpotCategory?) {
        if (spots == null || this.spots.size > 0) {
            this.spots.clear()
        }

        if (spots != null) {
            // With a filter, only spots whose stored category equals the constant's name are kept,
            // e.g. filter Other keeps only "Other" entries and drops spots with no items or no
            // category; with no filter each category is compared with itself, so every spot is
            // kept.
            this.spots.addAll(spots.filter { it.getItems()?.shareCategory.equals(filterCategory?.name ?: it.getItems()?.shareCategory) })
        }

        // Whole-list refresh, since the content may change at any position.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SpotShareFolderListViewHolder, position: Int) {
        if (itemCount <= 0) {
            return
        }

        // An out-of-range position leaves the holder with its previous content.
        if (position < spots.size) {
            val spotShareFolderData = spots[position]
            val isFistItem = position == 0
            // The last-row flag decides whether the bottom divider is hidden.
            val isLastItem = position == spots.size - 1
            holder.setSpot(spotShareFolderData, isFistItem, isLastItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpotShareFolderListViewHolder {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.context)
        }
        val view = inflater!!.inflate(R.layout.spot_share_spot_item, parent, false)
        return SpotShareFolderListViewHolder(view, spotShareSpotSearchHelper)
    }

    /**
     * Views are looked up once per holder, but setSpot runs again each time the row is reused, so
     * everything it shows must be set on every call rather than left from the previous spot.
     */
    inner class SpotShareFolderListViewHolder(itemView: View, val helper: SpotShareSpotSearchHelper?) : RecyclerView.ViewHolder(itemView) {

        var isChecked: Boolean = false

        /**
         * The spot last bound to this row, compared by identity in the success callback to tell
         * whether the row has since been reused.
         */
        private var currentSpot: SpotShareSpotData? = null

        private val nameTextView = itemView.findViewById<TextView>(R.id.spot_share_spot_item_name)
        private val addressTextView = itemView.findViewById<TextView>(R.id.spot_share_spot_item_address)
        private val categoryTextView = itemView.findViewById<TextView>(R.id.spot_share_spot_item_category)
        private val actionBtn = itemView.findViewById<View>(R.id.spot_search_item_list_btn)
        private val dividerView = itemView.findViewById<View>(R.id.spot_share_spot_bottom_divider)
        val actionButtonView: ImageView = itemView.findViewById(R.id.spot_search_item_list_btn_image)

        fun setSpot(spot: SpotShareSpotData, isFirst: Boolean, isLast: Boolean) {
            currentSpot = spot
            nameTextView.text = spot.getName()

            // Cleared first so a spot without items shows no address or category left over from
            // the row's previous spot.
            addressTextView.text = null
            categoryTextView.text = null
            spot.getItems()?.let {
                addressTextView.text = it.addressName

                val category = it.shareCategory
                if (category != null) {
                    // A stored category that is no enum constant name shows as Other.
                    categoryTextView.text = TruckConnectSpotCategory.fromName(category).displayName
                } else {
                    categoryTextView.text = TruckConnectSpotCategory.Other.displayName
                }
            }

            // Recomputed on every bind from the helper's record, keyed by name and coordinates;
            // false when there is no helper.
            this.isChecked = spotShareSpotSearchHelper?.existsAddedSpot(spot.getName(), spot.getItems()?.lat, spot.getItems()?.lon) ?: false

            if (this@SpotShareSpotListAdapter.isSpotSearch) {
                actionBtn.setOnClickListener {
                    // An already-added spot only shows a toast and is not sent to the listener
                    // again.
                    if (isChecked) {
                        TruckToast.show(
                            itemView.context,
                            R.string.spot_search_spot_share_spot_already_added_message,
                            TruckToast.Duration.LENGTH_SHORT
                        )
                    } else {
                        // The listener decides how to add the spot and reports back through this
                        // callback; on failure nothing changes, so the row stays unchecked.
                        listener?.onClickButtonAction(spot, spotShareSpotSearchHelper?.options, object :
                            SpotActionResponseListener {
                            override fun onSuccess() {
                                // 追加したスポットを記録
                                spotShareSpotSearchHelper?.addAddedSpots(spot.getName(), spot.getItems()?.lat, spot.getItems()?.lon)
                                // A row rebound to another spot meanwhile keeps that spot's state.
                                if (currentSpot !== spot) return

                                // The helper is asked again rather than passing true, so the image
                                // follows its record.
                                SpotResourceUtils.setUpQuickActionButton(
                                    spotShareSpotSearchHelper?.options, actionButtonView,
                                    spotShareSpotSearchHelper?.existsAddedSpot(
                                        spot.getName(),
                                        spot.getItems()?.lat,
                                        spot.getItems()?.lon
                                    ) ?: false
                                )
                                this@SpotShareFolderListViewHolder.isChecked = true
                            }

                            override fun onFailure() {
                            }
                        })
                    }

                }

                // Draws the button for the state just computed, before any click happens.
                SpotResourceUtils.setUpQuickActionButton(spotShareSpotSearchHelper?.options, actionButtonView, isChecked)
            } else {
                actionBtn.visibility = View.GONE
            }

            // Hidden on the last row so the list ends without a trailing line.
            if (isLast) {
                dividerView.visibility = View.GONE
            } else {
                dividerView.visibility = View.VISIBLE
            }

            itemView.setOnClickListener {
                listener?.onClickItemAction(spot)
            }
        }
    }
}
