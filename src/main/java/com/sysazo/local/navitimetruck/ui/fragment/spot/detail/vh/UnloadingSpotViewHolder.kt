/*
 * Shows up to three nearby unloading spots under a spot's detail, following the load state of the
 * page's aroundUnloadingSpot data. onUpdate maps that state to views: a loading indicator while
 * UNKNOWN, hideItem on no result or error, and on SUCCESS a one-time build of the list through
 * isShowAroundUnloadingSpotView. That method calls setupViewItem for each spot, which uses the
 * companion's createViewItem to add a divider and an inflated row, then fills in name, distance
 * and selected detail texts and makes the row open that spot's own detail page.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.gson.spot.SpotInfo
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState
import com.sysazo.contents.util.SpotCategoryHelper
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailBasePage
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailViewHolder
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotResourceUtils
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils

class UnloadingSpotViewHolder(
        page: SpotDetailBasePage<*>,
        itemView: View
) : SpotDetailViewHolder(page, itemView) {

    private val inflater: LayoutInflater = LayoutInflater.from(itemView.context)
    private val title: View = itemView.findViewById(R.id.spot_detail_around_unloading_spot_subtitle)
    private val loading: View = itemView.findViewById(R.id.spot_detail_around_unloading_spot_item_loading)
    private val error: View = itemView.findViewById(R.id.spot_detail_around_unloading_spot_item_error)
    private val listContainer: LinearLayout = itemView.findViewById(R.id.spot_detail_around_unloading_spot_item_list_container)

    private var isDrewSuccess: Boolean = false

    /**
     * Returns false without touching the container for null or empty info; otherwise it rebuilds
     * the rows and reports whether the container ended up with children.
     */
    private fun isShowAroundUnloadingSpotView(info: SpotInfo?): Boolean {
        if (info == null || info.isEmpty) return false

        if (listContainer.childCount > 0) {
            listContainer.removeAllViews()
        }

        // Show at most three spots
        for ((index, spot) in info.items.withIndex()) {
            setupViewItem(spot)
            if (index + 1 == 3) break
        }

        ViewHolderUtils.addItemShadowTopAndBottom(inflater, listContainer)

        return listContainer.childCount > 0
    }

    private fun setupViewItem(spot: Spot) {
        val holder = createViewItem(inflater, listContainer)
        val spotDetailContext = spotPage.spotDetailContext
        // Only the single detail chosen by SpotCategoryHelper feeds the usage-time and mitigation
        // texts; a null result leaves those two views as inflated.
        val spotDetail = SpotCategoryHelper.pickPreferredDetail(spot.details)

        holder.name?.text = spot.name
        holder.distance?.text = SpotResourceUtils.getDistanceString(spot.distance)

        if (spotDetail != null) {
            for (item in spotDetail.texts) {
                // Entries with a null or empty label or value are skipped, so they never fill a
                // view.
                if (item.label == null || item.value == null ||
                        item.label.isEmpty() ||
                        item.value.isEmpty()) {
                    continue
                }

                // Labels are matched exactly against two fixed strings and the value is put into a
                // format string; if a label repeats, the last match wins.
                if (item.label == "営業時間") {
                    holder.usageTime?.text = context.resources.getString(R.string.spot_detail_around_unloading_spot_usage_time, item.value)
                }
                if (item.label == "緩和対象") {
                    holder.mitigationTarget?.text = context.resources.getString(R.string.spot_detail_around_unloading_spot_mitigation_target, item.value)
                }
            }
        }

        holder.root?.setOnClickListener {
            // New search options are built from the context's current ones at tap time, and the
            // analytics event with the spot name is logged even when the handler chain hits null.
            val options = SpotSearchOptionsUtils.create(spotDetailContext.spotSearchOptions)
            spotDetailContext
                    .fragment
                    ?.mapActivity
                    ?.spotActionHandler
                    ?.showDetail(spot, null, options)

            TruckAnalytics.SpotDetailAnalytics.logUnloading(spot.name)
        }
    }

    override fun onUpdate() {

        val data = spotPage.data ?: return
        val unloadingSpot = data.aroundUnloadingSpot ?: return

        when (unloadingSpot.state) {
            AdditionalDataState.UNKNOWN -> {
                // While the state is UNKNOWN only the loading view is visible; isDrewSuccess does
                // not guard this branch, so it runs on every such update.
                title.visibility = View.GONE
                loading.visibility = View.VISIBLE
                error.visibility = View.GONE
                listContainer.visibility = View.GONE
            }
            AdditionalDataState.SEARCH_NONE -> hideItem()
            AdditionalDataState.SEARCH_ERROR -> hideItem()
            AdditionalDataState.SUCCESS -> {
                if (isDrewSuccess) return
                isDrewSuccess = true

                loading.visibility = View.GONE
                error.visibility = View.GONE

                // The data is cast to SpotInfo?; a null value or an empty list leads to hideItem.
                if (isShowAroundUnloadingSpotView(unloadingSpot.data as SpotInfo?)) {
                    title.visibility = View.VISIBLE
                    listContainer.visibility = View.VISIBLE
                } else {
                    hideItem()
                }
            }
            else -> return
        }
    }

    /**
     * Plain holder for one row's child views; the fields are nullable because they are looked up
     * on the inflated root.
     */
    private class UnloadingSpotItemViewHolder {
        var root: View? = null
        var name: TextView? = null
        var usageTime: TextView? = null
        var mitigationTarget: TextView? = null
        var distance: TextView? = null
    }

    companion object {

        /**
         * A divider goes before every row, the first included; the row is inflated without
         * attaching and then added explicitly after that divider.
         */
        private fun createViewItem(inflater: LayoutInflater, layout: LinearLayout): UnloadingSpotItemViewHolder {
            ViewHolderUtils.addItemDivider(inflater, layout)

            val holder = UnloadingSpotItemViewHolder()
            holder.root = inflater.inflate(R.layout.spot_detail_vh_unloading_spot_item, layout, false)
            holder.name = holder.root?.findViewById(R.id.spot_detail_vh_unloading_spot_name)
            holder.usageTime = holder.root?.findViewById(R.id.spot_detail_vh_unloading_spot_usage_time)
            holder.mitigationTarget = holder.root?.findViewById(R.id.spot_detail_vh_unloading_spot_mitigation_target)
            holder.distance = holder.root?.findViewById(R.id.spot_detail_vh_unloading_spot_distance)

            layout.addView(holder.root)
            return holder
        }

        @JvmStatic
        fun create(page: SpotDetailBasePage<*>, inflater: LayoutInflater, group: ViewGroup?): UnloadingSpotViewHolder {
            val inflated = inflater.inflate(R.layout.spot_detail_vh_around_unloading_spot, group, false)
            return UnloadingSpotViewHolder(page, inflated)
        }
    }
}
