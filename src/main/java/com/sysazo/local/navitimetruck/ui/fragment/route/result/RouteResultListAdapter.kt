/*
 * Shows route search results in a RecyclerView. The route rows can be followed by a title row and
 * road-linked ad rows, and a schedule-button row sits at the top when ads exist and interchange
 * selection is off. setAdInfoList and setRouteResultList fill the backing lists and the button
 * count. getItemCount, getItemViewType and adInfoListIndex work out every row's kind and index
 * from those sizes, and onCreateViewHolder and onBindViewHolder build and fill the matching
 * holders. Neither setter notifies the adapter, so the caller must refresh it after changing data.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.consts.route.AdvantageSummaryData
import com.sysazo.contents.data.gson.road.RoadLinkedAdInfo
import com.sysazo.contents.data.internal.route.RouteSearchParameter
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils
import com.sysazo.local.navitimetruck.ui.fragment.route.result.viewholder.RouteResultListViewHolder
import com.sysazo.local.navitimetruck.ui.fragment.route.result.viewholder.RouteResultRoadLinkedAdListViewHolder
import com.sysazo.local.navitimetruck.ui.fragment.route.result.viewholder.RouteResultRoadLinkedAdScheduleViewHolder
import com.sysazo.local.navitimetruck.ui.fragment.route.result.viewholder.RouteResultRoadLinkedAdTitleViewHolder
import com.sysazo.local.navitimetruck.ui.fragment.route.result.widget.RoadLinkedAdManager
import com.sysazo.local.navitimetruck.ui.fragment.route.result.widget.RoadLinkedAdScreenType
import com.sysazo.map.helper.type.RouteResultData

class RouteResultListAdapter(
        val context: Context,
        val parameter: RouteSearchParameter,
        val routeResultListener: RouteResultListListener,
        private val adListener: RouteResultRoadLinkedAdScheduleListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The raw values are what getItemViewType returns and what onCreateViewHolder matches on.
     */
    private enum class RouteResultListAdapterViewType(val rawValue: Int) {
        ROAD_LINKED_AD_SCHEDULE_BUTTON(0),
        ROUTE_LIST_ITEM(1),
        ROAD_LINKED_AD_TITLE(2),
        ROAD_LINKED_AD_ITEM(3)
    }

    private val inflater = LayoutInflater.from(context)
    private val routeList = ArrayList<RouteResultData>()
    /**
     * Set by setAdInfoList: 1 while the schedule button row is shown, otherwise 0.
     */
    private var roadLinkedAdScheduleButtonCount = 0
    /**
     * The title row is counted only when adInfoList is non-empty, since getItemCount skips it
     * otherwise.
     */
    private val roadLinkedAdTitleCount = 1
    private var summary: AdvantageSummaryData? = null
    /**
     * When true, onBindViewHolder shifts each route row's position down by one to reach its
     * routeList index.
     */
    private var isDisplayedRoadLinkedAdScheduleButton = false
    private val roadLinkedAdManager = RoadLinkedAdManager(context)
    val adInfoList = ArrayList<RoadLinkedAdInfo>()

    /**
     * Example with 3 routes and 2 ads: with interchange selection off, position 0 is the button,
     * 1..3 are routes, 4 is the title and 5..6 are ads. With it on, 0..2 are routes, 3 is the
     * title and 4..5 are ads. With no ads, every position is a route row.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            adInfoList.isEmpty() -> RouteResultListAdapterViewType.ROUTE_LIST_ITEM.rawValue
            parameter.isSelectInterchangeEnabled -> {
                when (position) {
                    in 0..(routeList.size - 1) -> RouteResultListAdapterViewType.ROUTE_LIST_ITEM.rawValue
                    routeList.size -> RouteResultListAdapterViewType.ROAD_LINKED_AD_TITLE.rawValue
                    else -> RouteResultListAdapterViewType.ROAD_LINKED_AD_ITEM.rawValue
                }
            }
            else -> {
                when (position) {
                    0 -> RouteResultListAdapterViewType.ROAD_LINKED_AD_SCHEDULE_BUTTON.rawValue
                    in 1..routeList.size -> RouteResultListAdapterViewType.ROUTE_LIST_ITEM.rawValue
                    (routeList.size + 1) -> RouteResultListAdapterViewType.ROAD_LINKED_AD_TITLE.rawValue
                    else -> RouteResultListAdapterViewType.ROAD_LINKED_AD_ITEM.rawValue
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return when {
            adInfoList.isEmpty() -> routeList.size
            else -> {
                // Example: 1 button + 3 routes + 1 title + 2 ads gives 7 rows.
                roadLinkedAdScheduleButtonCount + routeList.size + roadLinkedAdTitleCount + adInfoList.size
            }
        }
    }

    /**
     * Maps an ad row position to its adInfoList index. With the button shown and 3 routes,
     * position 5 gives 5 - 1 - 3 - 1 = 0, the first ad.
     */
    private fun adInfoListIndex(position: Int): Int {
        return position - roadLinkedAdScheduleButtonCount - routeList.size - roadLinkedAdTitleCount
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RouteResultListViewHolder) {
            // Removes the button row's offset, so with the button shown, position 1 reads
            // routeList[0].
            val pos = if (isDisplayedRoadLinkedAdScheduleButton) position - 1 else position
            val lowestDepthInSelected = RouteResultUtils.calculateLowestDepthInSelected(routeList, pos)
            // The row counts as deeper when its depth2 exceeds the lowest depth RouteResultUtils
            // computes for the selection at pos.
            val isDeeper = routeList[pos].identifier.depth2 > lowestDepthInSelected
            holder.onUpdate(routeList[pos], summary, pos, isDeeper)
        }
        if (holder is RouteResultRoadLinkedAdListViewHolder) {
            // A recycled holder still holds the previous ad's view, so the card is emptied before
            // the new one is added.
            holder.itemView.findViewById<CardView>(R.id.ad_info_card).removeAllViews()
            val adInfo = adInfoList[adInfoListIndex(position)]
            // createAdView can return null, in which case the card stays empty.
            roadLinkedAdManager.createAdView(adInfo, RoadLinkedAdScreenType.ROUTE_RESULT_LIST, null)?.also { view ->
                holder.itemView.findViewById<CardView>(R.id.ad_info_card).addView(view)
            }
        }
    }

    /**
     * Any view type other than the first three builds an ad list holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            RouteResultListAdapterViewType.ROAD_LINKED_AD_SCHEDULE_BUTTON.rawValue -> RouteResultRoadLinkedAdScheduleViewHolder.create(inflater, parent, adListener)
            RouteResultListAdapterViewType.ROUTE_LIST_ITEM.rawValue -> RouteResultListViewHolder.create(context, inflater, parent, parameter, routeResultListener)
            RouteResultListAdapterViewType.ROAD_LINKED_AD_TITLE.rawValue -> RouteResultRoadLinkedAdTitleViewHolder.create(inflater, parent)
            else -> RouteResultRoadLinkedAdListViewHolder.create(inflater, parent)
        }
    }

    /**
     * Button visibility depends on both a non-empty list and interchange selection being off, and
     * the count follows it.
     */
    fun setAdInfoList(
            adInfoList: List<RoadLinkedAdInfo>
    ) {
        val isDisplayedRoadLinkedAdScheduleButton = !adInfoList.isEmpty() && !parameter.isSelectInterchangeEnabled
        this.isDisplayedRoadLinkedAdScheduleButton = isDisplayedRoadLinkedAdScheduleButton
        roadLinkedAdScheduleButtonCount = if (this.isDisplayedRoadLinkedAdScheduleButton) 1 else 0

        // Clearing first makes repeated calls replace the ads rather than append to them.
        this.adInfoList.clear()
        if (!adInfoList.isEmpty()) {
            this.adInfoList.addAll(adInfoList)
        }
    }

    /**
     * Replaces the routes and stores the summary that every route row receives in
     * onBindViewHolder.
     */
    fun setRouteResultList(routeResultList: ArrayList<RouteResultData>, advantageSummary: AdvantageSummaryData) {
        this.routeList.clear()
        this.routeList.addAll(routeResultList)
        this.summary = advantageSummary
    }

    /**
     * Smooth-scrolls so the target row lines up with the list's start edge, or its end edge when
     * the layout is reversed.
     */
    class CustomLayoutManager(context: Context) : LinearLayoutManager(context) {
        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
            val smoothScroller = object : LinearSmoothScroller(recyclerView.context) {
                override fun getVerticalSnapPreference(): Int {
                    return if (this@CustomLayoutManager.reverseLayout) SNAP_TO_END else SNAP_TO_START
                }
            }
            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        }
    }
}
