/*
 * Adapter that shows one row per stay point in the page's detail data, choosing a departure,
 * transit or destination holder by position. The end-of-update flag is read only when a
 * destination holder is created, and binding just hands the position to the holder.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trucklog.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.local.navitimetruck.ui.fragment.trucklog.page.DetailTruckLogPage
import com.sysazo.local.navitimetruck.ui.fragment.trucklog.viewholder.StayPointViewHolder
import com.sysazo.local.navitimetruck.ui.fragment.trucklog.viewholder.TruckLogFooterViewListener

/**
 * ドライブログ詳細画面で出発情報や到着情報、経由地などの情報を表示するRecyclerViewのAdapter
 */
class TruckLogDetailViewAdapter(
    private val page: DetailTruckLogPage,
    val listener: TruckLogFooterViewListener,
    private var isLogUpdateEnded: Boolean?
) : RecyclerView.Adapter<StayPointViewHolder>() {

    enum class StayPoint(val viewType: Int) {
        DEPARTURE(0),
        TRANSIT(1),
        DESTINATION(2)
    }

    private val inflater = LayoutInflater.from(page.context)

    /**
     * Yields 0 when detailData or its stayPoints is null, so the list is then empty.
     */
    override fun getItemCount() = page.detailData?.stayPoints?.size ?: 0

    /**
     * Position 0 is checked first, so a single stay point shows as departure; with three points, 0
     * is departure, 1 transit and 2 destination.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> StayPoint.DEPARTURE.viewType
        (page.detailData?.stayPoints?.lastIndex ?: 0) -> StayPoint.DESTINATION.viewType
        else -> StayPoint.TRANSIT.viewType
    }

    /**
     * Only destination holders created after this call see the new value; nothing is rebound here.
     */
    fun setIsLogUpdateEnded(isLogUpdateEnded: Boolean) {
        this.isLogUpdateEnded = isLogUpdateEnded
    }

    override fun onBindViewHolder(holder: StayPointViewHolder, position: Int) {
        holder.setup(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StayPointViewHolder {
        return when (viewType) {
            StayPoint.DEPARTURE.viewType -> StayPointViewHolder.createDeparture(page, inflater, parent)
            // A null flag is treated as true when the destination holder is built.
            StayPoint.DESTINATION.viewType -> StayPointViewHolder.createDestination(
                page,
                isLogUpdateEnded ?: true,
                inflater,
                parent
            )
            else -> StayPointViewHolder.createTransit(page, inflater, parent)
        }
    }
}
