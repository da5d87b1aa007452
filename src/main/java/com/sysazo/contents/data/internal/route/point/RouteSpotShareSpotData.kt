/*
 * Wraps a shared spot record as an IRoutePoint and reads most values from the record's items on
 * each call. When items is absent, the coordinates are 0 and the codes are null. The road category
 * is the only value held by the wrapper itself: it starts as EMPTY, changes only through
 * setRoadCategory, and copy carries it into the new wrapper.
 */
package com.sysazo.contents.data.internal.route.point

import com.sysazo.components.routesearch.route.NTCarRoadCategory
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData

/**
 * 共有スポットデータを内部データクラスのラッパクラス.
 */
class RouteSpotShareSpotData(private val spotShareSpot: SpotShareSpotData) : IRoutePoint {

    override fun getSpotCode(): String? = spotShareSpot.getItems()?.spotCode

    override fun getAddressCode(): String? = spotShareSpot.getItems()?.addressCode

    override fun getName(): String? = spotShareSpot.getName()

    override fun getLatitude(): Int = spotShareSpot.getItems()?.lat ?: 0

    override fun getLongitude(): Int = spotShareSpot.getItems()?.lon ?: 0

    override fun getSpotId(): String? = spotShareSpot.getSpotId()

    override fun getProviderId(): String? = spotShareSpot.getProviderId()

    override fun getNodeId(): String? = spotShareSpot.getItems()?.nodeId

    override fun isMyLocation(): Boolean = false

    internal var category: NTCarRoadCategory = NTCarRoadCategory.EMPTY

    override fun getRoadCategory(): NTCarRoadCategory {
        return category
    }

    /**
     * A null type keeps the current category.
     */
    fun setRoadCategory(type: NTCarRoadCategory?) {
        type?.let {
            category = it
        }
    }

    override fun copy(): IRoutePoint {
        // The new wrapper shares the same spot record; only the category is carried over.
        return RouteSpotShareSpotData(spotShareSpot).apply {
            category = this@RouteSpotShareSpotData.category
        }
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
