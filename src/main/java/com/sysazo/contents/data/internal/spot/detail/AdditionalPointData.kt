/*
 * Holds an added point built from plain values plus an optional original object, and exposes the
 * IAdditionalData state holders for it. The constructor copies the values and then checks the
 * runtime type of original to decide whether communitySpot, spotShareSpot or address is filled
 * from it. Other holders start as newly constructed objects, and initStateErrorData clears their
 * errors.
 */
package com.sysazo.contents.data.internal.spot.detail

import android.text.TextUtils

import com.sysazo.contents.data.gson.spot.address.Address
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

/**
 * 追加地点の情報.
 */
class AdditionalPointData : IAdditionalData {

    // 地点情報
    override val name: String
    override val latitude: Int
    override val longitude: Int
    val addressCode: String
    val addressName: String
    val tel: String
    override val nodeId: String
    val description: String
    /**
     * Stored as given, and its runtime type drives the constructor: a CommunitySpotData goes to
     * communitySpot, a SpotShareSpotData to spotShareSpot, and an Address to the address holder.
     */
    val original: Serializable?
    // 追加情報
    override val spot = StateSpotData.createNoneData()
    override val weather = StateWeatherData()
    override val disasterPrevention = StateDisasterPreventionData()
    override val aroundLiveCamera = StateAroundLiveCameraData()
    override val aroundAd = StateAroundAdData()
    override val aroundUnloadingSpot = StateAroundUnloadingSpotData()
    override val mySpot = StateMySpotData()
    override val address: StateAddressData
    /**
     * A getter fixes this to false, so no constructor argument can change it.
     */
    override val isMapIcon: Boolean
        get() = false

    /**
     * Points carry no spot or category code, so both are empty strings, while nodeId comes from
     * the constructor.
     */
    override val spotCode: String = ""
    override val categoryCode: String = ""

    override val communitySpot: CommunitySpotData?
    override val spotShareSpot: SpotShareSpotData?

    constructor(name: String, latitude: Int, longitude: Int, addressCode: String, addressName: String,
                tel: String, nodeId: String, description: String, original: Serializable?) {
        this.name = name
        this.latitude = latitude
        this.longitude = longitude
        this.addressCode = addressCode
        this.addressName = addressName
        this.tel = tel
        this.nodeId = nodeId
        this.description = description

        this.original = original

        // Each check smart-casts original; an original of any other type, or null, leaves the
        // field null.
        communitySpot = if (original is CommunitySpotData) original else null
        spotShareSpot = if (original is SpotShareSpotData) original else null

        address = StateAddressData()
        // The holder is set to SUCCESS only when original is an Address and both addressCode and
        // addressName are non-empty (TextUtils.isEmpty treats null and "" alike). For example, an
        // Address with addressCode "" leaves the holder as newly constructed.
        if (original is Address && !TextUtils.isEmpty(addressCode) && !TextUtils.isEmpty(addressName)) {
            address.data = original
            address.state = AdditionalDataState.SUCCESS
        }
    }

    /**
     * 地点に紐づくエラー情報をクリアします.
     */
    override fun initStateErrorData() {
        // Clears errors on seven holders; spot is not among them.
        weather.initStateErrorData()
        disasterPrevention.initStateErrorData()
        aroundLiveCamera.initStateErrorData()
        aroundAd.initStateErrorData()
        aroundUnloadingSpot.initStateErrorData()
        mySpot.initStateErrorData()
        address.initStateErrorData()
    }

}
