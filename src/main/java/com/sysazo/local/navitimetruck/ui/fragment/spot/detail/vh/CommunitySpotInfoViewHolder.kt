/*
 * Fills a spot-detail card for a community spot from the page's additional data: memo, truck size,
 * like count, category, an author footer label and an edit button. onUpdate calls showView once
 * page data exists, then shows or hides the card according to its result. A flag makes every later
 * onUpdate call return without drawing again. The edit button opens the community-spot editor
 * through the map activity's action handler and logs an analytics event.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sysazo.contents.data.internal.spot.detail.IAdditionalData
import com.sysazo.contents.data.internal.truckconnect.CommunitySpotSearchValue
import com.sysazo.contents.data.internal.truckconnect.TruckConnectSpotCategory
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailBasePage
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailViewHolder
import com.sysazo.util.FriendsManagePrefs

class CommunitySpotInfoViewHolder(val page: SpotDetailBasePage<*>, itemView: View) : SpotDetailViewHolder(page, itemView) {

    private val memoTextView = itemView.findViewById<TextView>(R.id.spot_detail_community_spot_info_memo_text)
    private val truckSizeTextView = itemView.findViewById<TextView>(R.id.spot_detail_community_spot_info_truck_size_text)
    private val likeCountTextView = itemView.findViewById<TextView>(R.id.spot_detail_community_spot_info_like_count_text)
    private val categoryTextView = itemView.findViewById<TextView>(R.id.spot_detail_community_spot_info_category_text)
    private val modifyButton = itemView.findViewById<View>(R.id.spot_detail_community_spot_info_modify_button)
    private val authorLabelText = itemView.findViewById<TextView>(R.id.spot_detail_community_spot_info_author_text_label)

    /**
     * Set at the start of showView, whatever its result, so showView runs at most once per holder.
     */
    private var isDrewSuccess = false

    private fun showView(data: IAdditionalData): Boolean {
        isDrewSuccess = true
        val context = spotPage.context

        // With no community spot the method returns false, and onUpdate then hides the card.
        val value = data.communitySpot ?: return false
        // An empty or null note shows the placeholder string instead; for example, a note of ""
        // shows the note-empty text.
        memoTextView.text = if (TextUtils.isEmpty(value.note)) {
            context.resources.getString(R.string.spot_detail_community_spot_info_note_empty)
        } else {
            value.note
        }
        // Truck size uses the same note-empty placeholder when the items or their truckSize are
        // null or empty.
        truckSizeTextView.text = if (TextUtils.isEmpty(value.getItems()?.truckSize)) {
            context.resources.getString(R.string.spot_detail_community_spot_info_note_empty)
        } else {
            value.getItems()?.truckSize
        }
        // likeCount is passed as the format argument of the like-count string resource.
        likeCountTextView.text = context.resources.getString(R.string.spot_detail_community_spot_info_like_count, value.likeCount)
        // A missing or empty category shows Other, and so does a value that matches no
        // TruckConnectSpotCategory constant name exactly.
        categoryTextView.text = if (TextUtils.isEmpty(value.getItems()?.shareCategory)) {
            TruckConnectSpotCategory.Other.displayName
        } else {
            TruckConnectSpotCategory.fromName(value.getItems()?.shareCategory).displayName
        }
        // Builds the footer from the author and last-updater names, and passes the page view's
        // current width and the label view itself to the helper.
        authorLabelText.text = FriendsManagePrefs.buildFooterLabel(context,
                page.view.width,
                authorLabelText,
                value.authorDisplayName,
                value.lastUpdatedByName)
        modifyButton.setOnClickListener {
            // The editor opens only when the page's search data is a CommunitySpotSearchValue that
            // carries group data. Otherwise the tap only logs the analytics event below.
            val communitySpotSearchValue = spotPage.spotSearchOptions.resultReturnSearchData.data as? CommunitySpotSearchValue
            val groupData = communitySpotSearchValue?.groupData
            if (groupData != null) {
                // The spot value is passed for two parameters, along with an empty list. A null
                // anywhere in the chain from fragment to action handler skips the call without any
                // message.
                spotPage.spotDetailContext.fragment?.mapActivity?.truckConnectActionHandler?.showCommunitySpotEdit(
                        false,
                        value, value, arrayListOf(),
                        groupData,
                        spotPage.spotSearchOptions,
                        false)
            }
            TruckAnalytics.SpotDetailAnalytics.instance.logCommunitySpotEdit()
        }
        return true
    }

    override fun onUpdate() {
        if (isDrewSuccess) {
            return
        }
        // Nothing happens while page data is null; the first non-null data decides whether the
        // card is shown or hidden.
        spotPage.data?.let {
            if (showView(it)) {
                showItem()
            } else {
                hideItem()
            }

        }
    }

    companion object {
        /**
         * Inflates the layout without attaching it to parent, so the caller attaches it.
         */
        fun create(page: SpotDetailBasePage<*>, inflater: LayoutInflater, parent: ViewGroup): CommunitySpotInfoViewHolder {
            val itemView = inflater.inflate(R.layout.spot_detail_vh_community_spot_info, parent, false)
            return CommunitySpotInfoViewHolder(page, itemView)
        }
    }
}
