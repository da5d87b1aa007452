/*
 * For SAPA spots, adds a parking-status row for truck pro members. The row is hidden when both the
 * pass-car and the large-car status are unknown. Otherwise a divider follows it.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel

import android.view.View
import com.sysazo.contents.data.gson.spot.item.SpotDetail
import com.sysazo.contents.data.internal.spot.detail.AdditionalSpotData
import com.sysazo.contents.util.SpotCategoryHelper
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.util.SapaUtils
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.vh.ViewHolderUtils
import com.sysazo.util.MemberUtils

/**
 * Stands in for a missing status object; the row is hidden when both statuses equal it.
 */
private const val SAPA_PARKING_STATUS_UNKNOWN = "7"

/**
 * Returns false for non-SAPA spots, missing spot data or detail, or a null bsContext for a member;
 * otherwise true.
 */
internal fun BreakSpotDetailInfoViewHolder.setSapaView(spot: AdditionalSpotData?): Boolean {
    if (!SapaUtils.isSapaSpot(spot?.categoryCode)) {
        return false
    }
    val spotData = spot?.spot?.data ?: return false
    val spotDetail: SpotDetail? = SpotCategoryHelper.pickPreferredDetail(spotData.details)
    if (spotDetail == null) {
        return false
    }

    // Non-members get true with no row added.
    if (MemberUtils.isTruckPro(bsContext)) {
        val status = spotDetail.parkingStatus
        val largeCarStatus = spotDetail.largeCarParkingStatus
        val passCarParkingStatus: String = if (status != null) status.code else SAPA_PARKING_STATUS_UNKNOWN
        val largeCarParkingStatus: String = if (largeCarStatus != null) largeCarStatus.code else SAPA_PARKING_STATUS_UNKNOWN

        val context = bsContext ?: return false
        val parkingVh = SapaParkingViewHolder.createSapaParkingViewItem(context, inflater, listContainer,
            passCarParkingStatus, largeCarParkingStatus)

        if (passCarParkingStatus == SAPA_PARKING_STATUS_UNKNOWN && largeCarParkingStatus == SAPA_PARKING_STATUS_UNKNOWN) {
            parkingVh.root?.visibility = View.GONE
        } else {
            // A divider is added only under a visible row.
            ViewHolderUtils.addItemDivider(inflater, listContainer)
        }
    }

    return true
}
