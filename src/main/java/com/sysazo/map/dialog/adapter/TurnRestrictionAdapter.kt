/*
 * Lists turn restrictions for one in-link: one info row per out-link, followed by a single
 * provider row at the end. setData stores the data and icon IDs but issues no change notification
 * itself. With no data, only the provider row exists, and it stays unbound until data arrives.
 */
package com.sysazo.map.dialog.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MapTurnRestrictionItemBinding
import com.sysazo.components.map3.render.manager.turnrestriction.data.NTTurnRestrictionInLinkData
import com.sysazo.map.dialog.adapter.viewholder.TurnRestrictionInfoViewHolder
import com.sysazo.map.dialog.adapter.viewholder.TurnRestrictionProviderViewHolder

class TurnRestrictionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These ints are what getItemViewType returns and onCreateViewHolder compares against.
     */
    private enum class ViewType(val viewType: Int) {
        RESTRICTION_INFO(0),
        PROVIDER(1)
    }

    private var data: NTTurnRestrictionInLinkData? = null
    private val iconIds = ArrayList<Int>()

    /**
     * Icon IDs replace those from earlier calls. The same list is handed to every info
     * view holder, so later changes reach holders already created.
     */
    fun setData(_data: NTTurnRestrictionInLinkData, _iconIds: List<Int>) {
        data = _data
        iconIds.clear()
        iconIds.addAll(_iconIds)
    }

    override fun getItemCount(): Int {
        // The extra 1 is the provider row. With 3 out-links there are 4 items (positions 0–2 are
        // info rows, 3 is the provider); with no data there is 1.
        return (data?.outLinkDataList?.size ?: 0) + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Any position at or past the out-link count, or any position when there is no data, is a
        // provider row.
        data?.outLinkDataList?.size?.let { size ->
            return if (position in 0 until size) {
                ViewType.RESTRICTION_INFO.viewType
            } else {
                ViewType.PROVIDER.viewType
            }
        } ?: return ViewType.PROVIDER.viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ViewType.RESTRICTION_INFO.viewType) {
            createRestrictionInfoViewHolder(parent)
        } else {
            createProviderViewHolder(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding dispatches on the holder's class rather than the view type. If data is null, the
        // holder is left as it was.
        when (holder) {
            is TurnRestrictionInfoViewHolder -> {
                data?.apply {
                    // The adapter position is passed as the out-link index, which holds because
                    // info rows come first, starting at 0.
                    holder.setItem(this, position)
                }
            }
            is TurnRestrictionProviderViewHolder -> {
                data?.apply {
                    holder.setItem(this)
                }
            }
        }
    }

    private fun createRestrictionInfoViewHolder(parent: ViewGroup): TurnRestrictionInfoViewHolder {
        // attachToParent is false because RecyclerView adds the item view itself.
        return MapTurnRestrictionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).run {
            TurnRestrictionInfoViewHolder(
                root,
                this.turnRestrictionRegulationNumIcon,
                this.turnRestrictionRegulationTimeList,
                iconIds
            )
        }
    }

    private fun createProviderViewHolder(parent: ViewGroup): TurnRestrictionProviderViewHolder {
        return TurnRestrictionProviderViewHolder.create(parent)
    }

}
