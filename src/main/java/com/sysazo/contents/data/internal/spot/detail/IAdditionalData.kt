/*
 * Defines the common shape of AdditionalPointData and AdditionalSpotData: eight state holders for
 * extra information, plus the plain values that identify the location. Because it extends
 * Serializable, every implementation and every value it holds must be serializable too.
 */
package com.sysazo.contents.data.internal.spot.detail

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

import java.io.Serializable

interface IAdditionalData : Serializable {

    // 追加情報
    val spot: StateSpotData
    val weather: StateWeatherData
    val disasterPrevention: StateDisasterPreventionData
    val aroundLiveCamera: StateAroundLiveCameraData
    val aroundAd: StateAroundAdData
    val aroundUnloadingSpot: StateAroundUnloadingSpotData
    val mySpot: StateMySpotData
    val address: StateAddressData

    // 各値
    val nodeId: String
    val spotCode: String
    val name: String
    val latitude: Int
    val longitude: Int
    val categoryCode: String
    /**
     * AdditionalPointData always reports false here, and AdditionalSpotData takes the value from
     * its constructor.
     */
    val isMapIcon: Boolean
    /**
     * The shown implementations set at most one of spotShareSpot and communitySpot, depending on
     * the source the object was built from.
     */
    val spotShareSpot: SpotShareSpotData?
    val communitySpot: CommunitySpotData?

    /**
     * 地点に紐づくエラー情報をクリアします.
     */
    fun initStateErrorData()

}
