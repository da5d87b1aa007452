/*
 * Turns spot data from many sources into one immutable IRoutePoint for route search. The sources
 * are autocomplete candidates, history, search results, saved spots, addresses, bare coordinates
 * and local address data. Each constructor maps its source onto the same nine fields. Sources
 * holding a combined code have it split into provider and spot ids with HyphenPairUtils; sources
 * holding separate ids have them joined into a code. copy rebuilds the point through the
 * all-fields constructor, and getRoadCategory derives the road type from the category code.
 */
package com.sysazo.contents.data.internal.route.point

import android.text.TextUtils
import com.sysazo.auto.data.AutoCoordinate
import com.sysazo.components.routesearch.route.NTCarRoadCategory
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.gson.spot.address.Address
import com.sysazo.contents.data.gson.spot.autocomplete.AutoCompleteCandidate
import com.sysazo.contents.data.internal.spot.LocationLocalAddressData
import com.sysazo.contents.data.internal.userdata.MySpot
import com.sysazo.contents.data.internal.userdata.SpotHistory
import com.sysazo.contents.util.SpotCategoryHelper
import com.sysazo.util.HyphenPairUtils

/**
 * ルート検索に使用するスポットデータを内部データクラスのラッパクラス.
 */
class RouteSpotCarAuto : IRoutePoint {

    /**
     * All values are set once in a constructor, and the getters return them unchanged.
     */
    private val spotCode: String?
    private val addressCode: String?
    private val name: String?
    private val lat: Int
    private val lon: Int
    private val spotId: String?
    private val providerId: String?

    override fun getSpotCode(): String? = spotCode

    override fun getAddressCode(): String? = addressCode

    override fun getName(): String? = name

    override fun getSpotId(): String? = spotId

    override fun getProviderId(): String? = providerId

    override fun getLatitude(): Int = lat

    override fun getLongitude(): Int = lon

    /**
     * This point type has no node id.
     */
    override fun getNodeId(): String? = null

    override fun isMyLocation(): Boolean = false

    /**
     * Unlike the other values, these two are public properties and are not part of the IRoutePoint
     * getters shown here.
     */
    val addressName: String?
    val categoryCode: String?

    constructor(
        spotCode: String?,
        addressName: String?,
        addressCode: String?,
        name: String?,
        lat: Int,
        lon: Int,
        spotId: String?,
        providerId: String?,
        categoryCode: String?
    ) {
        // Stores every value as given; copy relies on this, so nothing derived is recomputed.
        this.spotCode = spotCode
        this.addressName = addressName
        this.addressCode = addressCode
        this.name = name
        this.lat = lat
        this.lon = lon
        this.spotId = spotId
        this.providerId = providerId
        this.categoryCode = categoryCode
    }

    constructor(spot: AutoCompleteCandidate) {
        this.spotCode = spot.code
        this.addressName = spot.addressName
        this.addressCode = spot.addressCode
        this.name = spot.name
        // The latitude and longitude fall back to 0 when the candidate has no coord.
        this.lat = spot.coord?.lat ?: 0
        this.lon = spot.coord?.lon ?: 0
        // spotId and providerId come from getSecondPart and getFirstPart of the same code.
        this.spotId = HyphenPairUtils.getSecondPart(spot.code)
        this.providerId = HyphenPairUtils.getFirstPart(spot.code)
        this.categoryCode = spot.categoryCode
    }

    constructor(spot: SpotHistory) {
        // This is the reverse direction: the code is built by joining provId and spotId. History
        // has no address code.
        this.spotCode = HyphenPairUtils.joinWithHyphen(spot.provId, spot.spotId)
        this.addressName = spot.address
        this.addressCode = null
        this.name = spot.name
        this.lat = spot.lat
        this.lon = spot.lon
        this.spotId = spot.spotId
        this.providerId = spot.provId
        this.categoryCode = spot.cateCode
    }

    constructor(spot: Spot) {
        this.spotCode = spot.getCode()
        this.addressName = spot.getAddressName()
        this.addressCode = spot.getAddressCode()
        this.name = spot.getName()
        this.lat = spot.getCoord().lat
        this.lon = spot.getCoord().lon
        this.spotId = HyphenPairUtils.getSecondPart(spot.getCode())
        this.providerId = HyphenPairUtils.getFirstPart(spot.getCode())
        // The category code is resolved through SpotCategoryHelper from the whole spot rather than
        // read from a field.
        this.categoryCode = SpotCategoryHelper.getCategoryCode(spot)
    }

    constructor(spot: MySpot) {
        // Same mapping as the SpotHistory constructor.
        this.spotCode = HyphenPairUtils.joinWithHyphen(spot.provId, spot.spotId)
        this.addressName = spot.address
        this.addressCode = null
        this.name = spot.name
        this.lat = spot.lat
        this.lon = spot.lon
        this.spotId = spot.spotId
        this.providerId = spot.provId
        this.categoryCode = spot.cateCode
    }

    constructor(address: Address, name: String, lat: Int, lon: Int) {
        // This is an address-only point: with no spot code, ids or category, getRoadCategory
        // returns EMPTY.
        this.spotCode = null
        this.addressName = address.getName()
        this.addressCode = address.getCode()
        this.name = name
        this.lat = lat
        this.lon = lon
        this.spotId = null
        this.providerId = null
        this.categoryCode = null
    }

    constructor(name: String, coordinate: AutoCoordinate) {
        // This point holds only a name and a coordinate; all code, id and address fields are null.
        this.spotCode = null
        this.addressName = null
        this.addressCode = null
        this.name = name
        this.lat = coordinate.lat
        this.lon = coordinate.lon
        this.spotId = null
        this.providerId = null
        this.categoryCode = null
    }

    constructor(address: LocationLocalAddressData) {
        // Only the name and the coordinates are taken from the local address data.
        this.spotCode = null
        this.addressName = null
        this.addressCode = null
        this.name = address.name
        this.lat = address.lat
        this.lon = address.lon
        this.spotId = null
        this.providerId = null
        this.categoryCode = null
    }

    /**
     * Gives a new instance with identical values.
     */
    override fun copy(): IRoutePoint {
        return RouteSpotCarAuto(spotCode, addressName, addressCode, name, lat, lon,
                spotId, providerId, categoryCode)
    }

    override fun getRoadCategory(): NTCarRoadCategory {
        // With no category code the result is EMPTY; a code equal to any entry of CATEGORY_CODES
        // gives EXPRESS, and any other code gives ORDINARY_UNWARRANTED.
        return if (categoryCode == null) {
            NTCarRoadCategory.EMPTY
        } else {
            for (targetCode in SpotCategoryHelper.CATEGORY_CODES) {
                // The loop returns at the first match; no match falls through to
                // ORDINARY_UNWARRANTED.
                if (TextUtils.equals(categoryCode, targetCode)) {
                    return NTCarRoadCategory.EXPRESS
                }
            }
            NTCarRoadCategory.ORDINARY_UNWARRANTED
        }
    }

    companion object {
        /**
         * Version id for Java serialization of this class.
         */
        private const val serialVersionUID = 1L
    }

}
