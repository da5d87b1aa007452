/*
 * Derives spot-detail helper data from a Spot or a SpotInfo. exclusionSpot edits a result list in
 * place. getPartnership and getRealtimeStatus each condense one section of the Spot into a
 * Serializable holder, and return null instead of an empty holder when nothing usable is present.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.util

import android.text.TextUtils
import com.sysazo.consts.CategoryResource
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.gson.spot.SpotInfo
import com.sysazo.contents.util.SpotCategoryHelper
import java.io.Serializable
import java.util.ArrayList

object SpotDataUtils {

    /**
     * Removes, in place, every item whose code equals curSpotCode, using the iterator so that
     * items can be removed during the loop. A null curSpotCode matches only items whose code is
     * also null.
     */
    fun exclusionSpot(spotInfo: SpotInfo, curSpotCode: String?) {
        if (!spotInfo.isEmpty) {
            val items = spotInfo.getItems()
            val iterator = items.iterator()
            while (iterator.hasNext()) {
                val spot = iterator.next()
                if (TextUtils.equals(spot.getCode(), curSpotCode)) {
                    iterator.remove()
                }
            }
        }
    }

    fun getPartnership(spot: Spot): PartnershipData? {
        val partnerships = spot.getPartnerships() ?: return null

        var data: PartnershipData? = null
        var type: PartnershipType? = null
        var spotCodeList: ArrayList<String>? = null
        val parking = partnerships.getParking()
        val tenant = partnerships.getTenant()

        // to see partnership property for detail.
        if (!parking.isNullOrEmpty()) {
            // spot to spot
            if (SpotCategoryHelper.getCategoryResource(spot) == CategoryResource.PARKING) {
                // When the spot itself is not in the parking category, type stays null, so the
                // method returns null even though parking codes were collected.
                type = PartnershipType.Spot
            }
            spotCodeList = ArrayList<String>(parking.size)
            for (parkingPartnership in parking) {
                spotCodeList.add(parkingPartnership.getCode())
            }
        } else if (!tenant.isNullOrEmpty()) {
            // tenant parent, tenant child
            type = if ("parent" == tenant[0].getRelation()) {
                // Only the first tenant's relation decides the type: "parent" gives TenantParent,
                // and any other value, including null, gives TenantChild.
                PartnershipType.TenantParent
            } else {
                PartnershipType.TenantChild
            }
            spotCodeList = ArrayList<String>(tenant.size)
            for (tenantPartnership in tenant) {
                spotCodeList.add(tenantPartnership.getCode())
            }
        }

        // A result needs both a code list and a type, so a spot with neither list yields null.
        if (spotCodeList != null && type != null) {
            data = PartnershipData()
            data.type = type
            data.spotCodeList = spotCodeList
        }
        return data
    }

    /**
     * Returns null when the Spot has no realtime status. The URL comes from the first affiliate
     * only, and only when the status allows reservation, that affiliate has a non-empty smartphone
     * link back, and its provider name equals the fixed provider string.
     */
    fun getRealtimeStatus(spot: Spot): RealtimeStatusData? {
        val inRealtimeState = spot.getRealtimeStatus() ?: return null

        val data = RealtimeStatusData()
        data.waitGroup = inRealtimeState.getWaitGroup()
        data.waitTime = inRealtimeState.getWaitTime()

        val affiliatesList = spot.getAffiliates()
        if (inRealtimeState.isReserve() && !affiliatesList.isNullOrEmpty()) {
            val affiliate = affiliatesList[0]
            val linkback = affiliate.getLinkback()
            val provider = affiliate.getProvider()
            if (linkback != null && !TextUtils.isEmpty(linkback.getSmartphone())
                && provider != null && TextUtils.equals("EPARK", provider.name)) {
                data.url = linkback.getSmartphone()
            }
        }
        // A holder with no wait group, no wait time and no URL is dropped, so callers get either
        // null or data with something to show.
        return if (data.hasWaitData() || !TextUtils.isEmpty(data.url)) data else null
    }

    enum class PartnershipType {
        Spot,
        TenantParent,
        TenantChild
    }

    class PartnershipData : Serializable {
        var type: PartnershipType? = null
        var spotCodeList: ArrayList<String> = ArrayList()

        companion object {
            private const val serialVersionUID: Long = -1
        }
    }

    class RealtimeStatusData : Serializable {
        var waitGroup: String? = null
        var waitTime: String? = null
        var url: String? = null

        companion object {
            private const val serialVersionUID: Long = -1
        }

        /**
         * True when at least one of the two wait fields is non-empty.
         */
        fun hasWaitData(): Boolean {
            return !TextUtils.isEmpty(waitGroup) || !TextUtils.isEmpty(waitTime)
        }
    }
}
