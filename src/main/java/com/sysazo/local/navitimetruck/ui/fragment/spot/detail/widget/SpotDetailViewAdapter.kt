/*
 * Turns a list of ViewHolderType entries into rows: each position reports its entry's viewType
 * code, onCreateViewHolder maps that code back through ViewHolderType.get to a holder factory, and
 * every factory gets the page and one shared inflater. Binding passes no data; each holder redraws
 * itself from the page in onUpdate, so row order and count come only from viewTypes.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.AroundLiveCameraViewHolder
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.CommunitySpotInfoViewHolder
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.DetailInfoViewHolder
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.DisasterPreventionViewHolder
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.EmptyViewHolder
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.FooterViewHolder
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.HeaderViewHolder
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.MoreInfoViewHolder
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.MySpotInfoViewHolder
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.SpotShareSpotInfoViewHolder
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.UnloadingSpotViewHolder
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.ViewHolderType

abstract class SpotDetailViewAdapter<D : SpotDetailBasePage<*>>(
        val page: D, private val viewTypes: ArrayList<ViewHolderType>) : RecyclerView.Adapter<SpotDetailViewHolder>() {

    /**
     * Built once from the page's context and shared by every holder created below.
     */
    val inflater: LayoutInflater = LayoutInflater.from(page.context)

    override fun getItemCount(): Int {
        // One row per entry, so a type listed twice yields two rows of that type.
        return viewTypes.size
    }

    override fun getItemViewType(position: Int): Int {
        // Throws if position lies outside viewTypes; RecyclerView keeps positions below
        // getItemCount.
        return viewTypes[position].viewType
    }

    override fun onBindViewHolder(holder: SpotDetailViewHolder, position: Int) {
        // The position is not passed on; holders read what they show from the page they were
        // created with.
        holder.onUpdate()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpotDetailViewHolder {
        // Any result without a branch below falls to else and gets an EmptyViewHolder rather than
        // failing.
        return when (ViewHolderType.get(viewType)) {
            ViewHolderType.HEADER -> HeaderViewHolder.create(page, inflater, parent)
        //ScrollContentの一番最下部
            ViewHolderType.FOOTER -> FooterViewHolder.create(page, inflater, parent)
            ViewHolderType.MORE_INFO -> MoreInfoViewHolder.create(page, inflater, parent)
        //防災で使えるスポット
            ViewHolderType.DISASTER_PREVENTION -> DisasterPreventionViewHolder.create(page, inflater, parent)
        //施設情報
            ViewHolderType.DETAIL_INFO -> DetailInfoViewHolder.create(page, inflater, parent)
        //マイスポット情報
            ViewHolderType.MY_SPOT_INFO -> MySpotInfoViewHolder.create(page, inflater, parent)
        //スポットシェア情報
            ViewHolderType.SPOT_SHARE_INFO -> SpotShareSpotInfoViewHolder.create(page, inflater, parent)
        //コミュニティスポット情報
            ViewHolderType.COMMUNITY_SPOT_INFO -> CommunitySpotInfoViewHolder.create(page, inflater, parent)
            ViewHolderType.AROUND_LIVECAMERA -> AroundLiveCameraViewHolder.create(page, inflater, parent)
            ViewHolderType.UNLOADING_SPOT -> UnloadingSpotViewHolder.create(page, inflater, parent)
            else -> EmptyViewHolder.create(page, inflater, parent)
        }
    }
}
