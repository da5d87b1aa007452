/*
 * Renders the share-category and note rows for a shared spot from the page's additional data, with
 * the edit button hidden from construction on. onUpdate passes spotPage.data to showView, which
 * rebuilds listContainer and reports whether it holds any rows, and that result chooses showItem
 * or hideItem. Unlike the other holders in this package, showView checks no load state and draws
 * whenever spotShareSpot is non-null. isDrewSuccess is set at the top of showView, so only the
 * first onUpdate that finds page data draws or hides anything.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData
import com.sysazo.contents.data.internal.truckconnect.TruckConnectSpotCategory
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailBasePage
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailViewHolder

class SpotShareSpotInfoViewHolder(
        page: SpotDetailBasePage<*>,
        itemView: View
) : SpotDetailViewHolder(page, itemView) {

    private val inflater: LayoutInflater = LayoutInflater.from(itemView.context)
    private val title = itemView.findViewById<View>(R.id.spot_detail_spot_share_spot_info_subtitle)
    private val listContainer = itemView.findViewById<View>(R.id.spot_detail_spot_share_spot_info_item_list_container) as LinearLayout
    private val editAction = itemView.findViewById<View>(R.id.spot_detail_spot_share_spot_edit_button)

    private var isDrewSuccess: Boolean = false

    init {
        // Hidden here and never made visible again by this class, so shared spots offer no edit
        // action in this row.
        editAction.visibility = View.GONE
    }

    private fun showView(data: IAdditionalData): Boolean {
        // Set before the null check, so a missing spotShareSpot hides the item for good.
        isDrewSuccess = true

        val context = spotPage.context
        val shareSpotData = data.spotShareSpot ?: return false

        // Removes rows left from an earlier draw so they are not doubled.
        if (listContainer.childCount > 0) {
            listContainer.removeAllViews()
        }

        // A null or empty category falls back to Other. Any other string that does not match a
        // constant name exactly also falls back to Other.
        val category = if (TextUtils.isEmpty(shareSpotData.getItems()?.shareCategory)) {
            TruckConnectSpotCategory.Other
        } else {
            TruckConnectSpotCategory.fromName(shareSpotData.getItems()?.shareCategory)
        }
        ViewHolderUtils.createViewItem(inflater, listContainer, context.getString(R.string.spot_detail_spot_share_spot_info_share_category), category.displayName)
        ViewHolderUtils.addItemDivider(inflater, listContainer)
        // Example: a note of null or "" shows the fixed placeholder text; any other note is shown
        // as it is.
        ViewHolderUtils.createViewItem(inflater, listContainer, context.getString(R.string.spot_detail_spot_share_spot_info_note),
                if (TextUtils.isEmpty(shareSpotData.getItems()?.note))
                    "なし"
                else
                    shareSpotData.getItems()?.note
        )

        ViewHolderUtils.addItemShadowTopAndBottom(inflater, listContainer)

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
        fun create(page: SpotDetailBasePage<*>, inflater: LayoutInflater, parent: ViewGroup): SpotShareSpotInfoViewHolder {
            val inflated = inflater.inflate(R.layout.spot_detail_vh_spot_share_spot_info, parent, false)
            return SpotShareSpotInfoViewHolder(page, inflated)
        }
    }
}
