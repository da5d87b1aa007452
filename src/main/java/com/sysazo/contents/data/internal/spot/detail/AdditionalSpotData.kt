/*
 * Builds IAdditionalData for a spot from one of four sources: a navigation Spot, explicit values
 * with an optional Spot, spot-share data, or community data. Each constructor fills the plain
 * values with null-safe defaults and sets at most one of spotShareSpot and communitySpot. It then
 * either stores a Spot in the spot holder with state SUCCESS, or marks that holder UNKNOWN. The
 * remaining holders start as newly constructed objects, and initStateErrorData clears errors
 * across all eight.
 */
package com.sysazo.contents.data.internal.spot.detail

import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotData
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData
import com.sysazo.contents.data.internal.spot.detail.add.StateAddressData
import com.sysazo.contents.data.internal.spot.detail.add.StateAroundAdData
import com.sysazo.contents.data.internal.spot.detail.add.StateAroundLiveCameraData
import com.sysazo.contents.data.internal.spot.detail.add.StateAroundUnloadingSpotData
import com.sysazo.contents.data.internal.spot.detail.add.StateDisasterPreventionData
import com.sysazo.contents.data.internal.spot.detail.add.StateMySpotData
import com.sysazo.contents.data.internal.spot.detail.add.StateSpotData
import com.sysazo.contents.data.internal.spot.detail.add.StateWeatherData
import com.sysazo.contents.util.SpotCategoryHelper

class AdditionalSpotData : IAdditionalData {


    // 地点追加情報
    override val spot = StateSpotData()
    override val weather = StateWeatherData()
    override val disasterPrevention = StateDisasterPreventionData()
    override val aroundLiveCamera = StateAroundLiveCameraData()
    override val aroundAd = StateAroundAdData()
    override val aroundUnloadingSpot = StateAroundUnloadingSpotData()
    override val mySpot = StateMySpotData()
    override val address = StateAddressData()
    // 各値
    override val nodeId: String = ""
    override val spotCode: String
    override val name: String
    override val latitude: Int
    override val longitude: Int
    override val categoryCode: String
    override val isMapIcon: Boolean
    override val spotShareSpot: SpotShareSpotData?
    override val communitySpot: CommunitySpotData?

    /**
     * Spotクラスから追加地点情報を設定します.
     * @param spot ナビデータのスポット
     */
    constructor(spot: Spot?) {
        // A null spot gives spotCode "", name "", and latitude and longitude 0. categoryCode falls
        // back to "" whenever SpotCategoryHelper returns null.
        spotCode = spot?.code ?: ""
        name = spot?.name ?: ""
        latitude = spot?.coord?.lat ?: 0
        longitude = spot?.coord?.lon ?: 0
        categoryCode = SpotCategoryHelper.getCategoryCode(spot) ?: ""
        isMapIcon = false
        spotShareSpot = null
        communitySpot = null

        // Only a non-null spot is stored and marked SUCCESS; a null spot marks the holder UNKNOWN
        // and sets no data.
        if (spot != null) {
            this.spot.data = spot
            this.spot.state = AdditionalDataState.SUCCESS
        } else {
            this.spot.state = AdditionalDataState.UNKNOWN
        }
    }

    /**
     * パラメータから生成します.
     */
    constructor(spotCode: String, spotName: String, latitude: Int, longitude: Int,
                categoryCode: String, isMapIcon: Boolean,
                spot: Spot?) {
        // The values come from the parameters as given, not from spot, so they may differ from
        // spot's own fields; spot only feeds the holder below.
        this.spotCode = spotCode
        name = spotName
        this.latitude = latitude
        this.longitude = longitude
        this.categoryCode = categoryCode
        this.isMapIcon = isMapIcon
        spotShareSpot = null
        communitySpot = null

        if (spot != null) {
            this.spot.data = spot
            this.spot.state = AdditionalDataState.SUCCESS
        } else {
            this.spot.state = AdditionalDataState.UNKNOWN
        }
    }

    /**
     * コンストラクタ.
     * @param spotShareSpotData スポット共有データ
     */
    constructor(spotShareSpotData: SpotShareSpotData) {
        // getItems() is read separately for each field. If it returns null, spotCode and
        // categoryCode become "" and latitude and longitude become 0, while name still comes from
        // getName() with its own "" fallback.
        spotCode = spotShareSpotData.getItems()?.spotCode ?: ""
        name = spotShareSpotData.getName() ?: ""
        latitude = spotShareSpotData.getItems()?.lat ?: 0
        longitude = spotShareSpotData.getItems()?.lon ?: 0
        categoryCode = spotShareSpotData.getItems()?.cateCode ?: ""
        isMapIcon = false
        spotShareSpot = spotShareSpotData
        communitySpot = null

        // No Spot object is available from shared data, so the holder is marked UNKNOWN with no
        // data.
        spot.state = AdditionalDataState.UNKNOWN
    }

    /**
     * コンストラクタ.
     * @param communitySpotData コミュニティデータ
     */
    constructor(communitySpotData: CommunitySpotData) {
        spotCode = communitySpotData.getItems()?.spotCode ?: ""
        // Unlike the other fields, name has no fallback and is taken directly even when getItems()
        // is null.
        name = communitySpotData.name
        latitude = communitySpotData.getItems()?.lat ?: 0
        longitude = communitySpotData.getItems()?.lon ?: 0
        categoryCode = communitySpotData.getItems()?.cateCode ?: ""
        isMapIcon = false
        spotShareSpot = null
        communitySpot = communitySpotData

        spot.state = AdditionalDataState.UNKNOWN
    }

    /**
     * 地点に紐づくエラー情報をクリアします.
     */
    override fun initStateErrorData() {
        // Unlike AdditionalPointData, this also clears the spot holder, so all eight holders are
        // reset.
        spot.initStateErrorData()
        weather.initStateErrorData()
        disasterPrevention.initStateErrorData()
        aroundLiveCamera.initStateErrorData()
        aroundAd.initStateErrorData()
        aroundUnloadingSpot.initStateErrorData()
        mySpot.initStateErrorData()
        address.initStateErrorData()
    }

    companion object {

        /**
         * This is the fixed serialization version id that Java serialization reads for this class.
         * Changing it prevents reading instances written with the old value.
         */
        private const val serialVersionUID = -1L
    }

}
