/*
 * Renders the registered-folder and note rows for a spot the user has saved, once the page's
 * additional data reports SUCCESS for it. onUpdate reads spotPage.data and hands it to showView,
 * which rebuilds listContainer through ViewHolderUtils and wires the edit button; its Boolean
 * result picks showItem or hideItem. The isDrewSuccess flag is the only state kept, and once set
 * it turns every later onUpdate into a no-op.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataState
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailBasePage
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailViewHolder

class MySpotInfoViewHolder(
        page: SpotDetailBasePage<*>,
        itemView: View
) : SpotDetailViewHolder(page, itemView) {

    private val inflater: LayoutInflater = LayoutInflater.from(itemView.context)
    private val title = itemView.findViewById<View>(R.id.spot_detail_my_spot_info_subtitle)
    private val listContainer = itemView.findViewById<View>(R.id.spot_detail_my_spot_info_item_list_container) as LinearLayout
    private val editAction = itemView.findViewById<View>(R.id.spot_detail_my_spot_edit_button)

    /**
     * Set as soon as the state is SUCCESS and before the null checks, so even a false return from
     * showView stops any later redraw.
     */
    private var isDrewSuccess: Boolean = false

    private fun showView(data: IAdditionalData): Boolean {
        if (data.mySpot.state != AdditionalDataState.SUCCESS) return false

        isDrewSuccess = true

        val context = spotPage.context
        val spotData = data.mySpot.data ?: return false
        val myFolder = data.mySpot.myFolder ?: return false

        // Clearing first keeps a redraw from appending a second set of rows below the old ones.
        if (listContainer.childCount > 0) {
            listContainer.removeAllViews()
        }

        ViewHolderUtils.createViewItem(inflater, listContainer, context.getString(R.string.spot_detail_my_spot_registered_folder), myFolder.folderName)
        ViewHolderUtils.addItemDivider(inflater, listContainer)
        // A null or empty note is shown as a fixed placeholder text instead of a blank value.
        ViewHolderUtils.createViewItem(inflater, listContainer, context.getString(R.string.spot_detail_my_spot_info_note),
                if (TextUtils.isEmpty(spotData.note))
                    "なし"
                else
                    spotData.note)

        // The handler captures this draw's spotData; every step of the chain is null-safe, so a
        // missing fragment, activity or handler makes the tap open nothing, while the edit event
        // is still logged.
        editAction.setOnClickListener {
            spotPage
                    .spotDetailContext
                    .fragment
                    ?.mapActivity
                    ?.userDataActionHandler
                    ?.showMySpotModify(spotData, spotPage.spotSearchOptions)

            TruckAnalytics.SpotDetailAnalytics.logMySpotEdit()
        }

        ViewHolderUtils.addItemShadowTopAndBottom(inflater, listContainer)

        // The result depends only on whether the ViewHolderUtils calls above left children in the
        // container.
        return listContainer.childCount > 0
    }

    override fun onUpdate() {
        if (isDrewSuccess) return
        spotPage.data?.let {
            if (showView(it)) {
                showItem()
            } else {
                hideItem()
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(page: SpotDetailBasePage<*>, inflater: LayoutInflater, group: ViewGroup?): MySpotInfoViewHolder {
            val inflated = inflater.inflate(R.layout.spot_detail_vh_my_spot_info, group, false)
            return MySpotInfoViewHolder(page, inflated)
        }
    }
}
