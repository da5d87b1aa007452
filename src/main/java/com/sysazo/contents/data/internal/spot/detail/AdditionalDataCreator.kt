/*
 * Turns many source types into an IAdditionalData, choosing between two shapes:
 * AdditionalPointData for places known by coordinates and address, and AdditionalSpotData for
 * places identified by a spot code. The builders take nullable input and, where they read fields,
 * fall back to empty strings and 0 coordinates rather than failing. For history, my-spot and
 * route-point input, the choice rests on the code joined from provider id and spot id. For shared
 * and community spots, it rests on the item's spotCode. Going by the local names, point data takes
 * name, latitude, longitude, address code, address name, telephone, node id, description and the
 * source object, in that order.
 */
package com.sysazo.contents.data.internal.spot.detail

import android.content.Context
import com.sysazo.contents.data.gson.spot.Node
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.gson.spot.SpotCandidate
import com.sysazo.contents.data.gson.spot.address.Address
import com.sysazo.contents.data.gson.spot.autocomplete.AutoCompleteCandidate
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotData
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.contents.data.internal.spot.LocationAddressData
import com.sysazo.contents.data.internal.spot.LocationLocalAddressData
import com.sysazo.contents.data.internal.spot.LocationSpotData
import com.sysazo.contents.data.internal.userdata.MySpot
import com.sysazo.contents.data.internal.userdata.SpotHistory
import com.sysazo.contents.util.SpotCategoryHelper
import com.sysazo.local.navitimetruck.R
import com.sysazo.util.HyphenPairUtils

/**
 * [IAdditionalData]のファクトリクラス.
 *
 */
object AdditionalDataCreator {

    /** [com.sysazo.contents.data.gson.spot.Node]から生成 */
    fun build(node: Node?): IAdditionalData {
        // A null node yields an empty name and ids and 0,0 coordinates, but the node itself, null
        // or not, is still passed as the source object. The telephone and description slots stay
        // empty.
        val name = node?.name ?: ""
        val latitude = node?.coord?.lat ?: 0
        val longitude = node?.coord?.lon ?: 0
        val address = node?.addressCode ?: ""
        val addressName = node?.addressName ?: ""
        val nodeId = node?.id ?: ""
        return AdditionalPointData(
                name,
                latitude,
                longitude,
                address,
                addressName,
                "",
                nodeId,
                "",
                node)
    }

    /** [Address]から生成 */
    fun build(context: Context, address: Address?): IAdditionalData {
        // An address without a code is shown through the old-address format string, while a coded
        // address uses its plain name. A null address also has no code, so it takes the format
        // branch, and orEmpty() covers a null name from the else branch.
        val addressName = if (address?.code.isNullOrEmpty()) {
            context.getString(R.string.spot_freeword_search_result_old_address_format, address?.name)
        } else {
            address?.name
        }.orEmpty()
        // The same text serves as both the name and the display address, and the source Address is
        // kept as the last argument.
        val name =
                addressName
        val latitude = address?.coord?.lat ?: 0
        val longitude = address?.coord?.lon ?: 0
        val code = address?.code.orEmpty()
        val displayAddress = addressName
        return AdditionalPointData(
                name,
                latitude,
                longitude,
                code,
                displayAddress,
                "",
                "",
                "",
                address)
    }

    /** [LocationLocalAddressData]から生成 */
    fun build(data: LocationLocalAddressData?): IAdditionalData {
        // The single name field fills both the name and address name slots, and the address code
        // stays empty because this type has no code.
        val name = data?.name.orEmpty()
        val latitude = data?.lat ?: 0
        val longitude = data?.lon ?: 0
        val address = data?.name.orEmpty()
        return AdditionalPointData(
                name,
                latitude,
                longitude,
                "",
                address,
                "",
                "",
                "",
                data)
    }

    /** [com.sysazo.contents.data.gson.spot.Spot]から生成 */
    fun build(spot: Spot?): IAdditionalData {
        // Unlike the other builders, nothing is read here: the Spot, possibly null, goes straight
        // to the AdditionalSpotData constructor.
        return AdditionalSpotData(spot)
    }

    /** [com.sysazo.contents.data.gson.spot.SpotCandidate]から生成 */
    fun build(candidate: SpotCandidate?): IAdditionalData {
        val spotCode = candidate?.code.orEmpty()
        val name = candidate?.name.orEmpty()
        val latitude = candidate?.coord?.lat ?: 0
        val longitude = candidate?.coord?.lon ?: 0
        // The category code is looked up through SpotCategoryHelper, whereas the autocomplete
        // builder below reads it straight from the candidate. The flag is false and no Spot object
        // is passed.
        val categoryCode = SpotCategoryHelper.getCandidateCategoryCode(candidate).orEmpty()
        return AdditionalSpotData(
                spotCode,
                name,
                latitude,
                longitude,
                categoryCode,
                false,
                null)
    }

    /** [com.sysazo.contents.data.gson.spot.autocomplete.AutoCompleteCandidate]から生成 */
    fun build(candidate: AutoCompleteCandidate?): IAdditionalData {
        val spotCode = candidate?.code.orEmpty()
        val name = candidate?.name.orEmpty()
        val latitude = candidate?.coord?.lat ?: 0
        val longitude = candidate?.coord?.lon ?: 0
        val categoryCode = candidate?.categoryCode.orEmpty()
        return AdditionalSpotData(
                spotCode,
                name,
                latitude,
                longitude,
                categoryCode,
                false,
                null)
    }

    /** [com.sysazo.contents.data.internal.userdata.SpotHistory]から生成 */
    fun build(history: SpotHistory?): IAdditionalData {
        // The code joined from provider id and spot id picks the result type. When it is null or
        // empty, the history becomes point data with its address, telephone and node id; otherwise
        // it becomes spot data keyed by that code.
        val spotCode = HyphenPairUtils.joinWithHyphen(history?.provId, history?.spotId)
        return if (spotCode.isNullOrEmpty()) {
            val name = history?.name.orEmpty()
            val latitude = history?.lat ?: 0
            val longitude = history?.lon ?: 0
            val address = history?.address.orEmpty()
            val tel = history?.tel.orEmpty()
            val nodeId = history?.nodeId.orEmpty()
            AdditionalPointData(
                    name,
                    latitude,
                    longitude,
                    "",
                    address,
                    tel,
                    nodeId,
                    "",
                    history)
        } else {
            // The spot branch keeps only name, coordinates and category, dropping address,
            // telephone and node id.
            val name = history?.name.orEmpty()
            val latitude = history?.lat ?: 0
            val longitude = history?.lon ?: 0
            val categoryCode = history?.cateCode.orEmpty()
            AdditionalSpotData(
                    spotCode,
                    name,
                    latitude,
                    longitude,
                    categoryCode,
                    false,
                    null)
        }
    }

    /** [com.sysazo.contents.data.internal.userdata.MySpot]から生成 */
    fun build(spot: MySpot?): IAdditionalData {
        // Makes the same choice as for history, except the point branch carries no telephone or
        // node id because only the address is read.
        val spotCode = HyphenPairUtils.joinWithHyphen(spot?.provId, spot?.spotId)
        return if (spotCode.isNullOrEmpty()) {
            val name = spot?.name.orEmpty()
            val latitude = spot?.lat ?: 0
            val longitude = spot?.lon ?: 0
            val address = spot?.address.orEmpty()
            AdditionalPointData(
                    name,
                    latitude,
                    longitude,
                    "",
                    address,
                    "",
                    "",
                    "",
                    spot)
        } else {
            val name = spot?.name.orEmpty()
            val latitude = spot?.lat ?: 0
            val longitude = spot?.lon ?: 0
            val categoryCode = spot?.cateCode.orEmpty()
            AdditionalSpotData(
                    spotCode,
                    name,
                    latitude,
                    longitude,
                    categoryCode,
                    false,
                    null)
        }
    }

    /** [LocationAddressData]から生成 */
    fun build(data: LocationAddressData?): IAdditionalData {
        val name = data?.name.orEmpty()
        val latitude = data?.lat ?: 0
        val longitude = data?.lon ?: 0
        // Of all the builders, only this one fills the description slot, taken from the data's
        // description.
        val code = data?.address?.code.orEmpty()
        val addressName = data?.address?.name.orEmpty()
        val description = data?.description.orEmpty()
        return AdditionalPointData(
                name,
                latitude,
                longitude,
                code,
                addressName,
                "",
                "",
                description,
                data)
    }

    /** [LocationSpotData]から生成 */
    fun build(data: LocationSpotData?): IAdditionalData {
        val spotCode = data?.code.orEmpty()
        val name = data?.name.orEmpty()
        val latitude = data?.lat ?: 0
        val longitude = data?.lon ?: 0
        // Only this builder passes true and a real Spot object, both taken from the data's spot,
        // with the category derived from that Spot.
        val categoryCode = SpotCategoryHelper.getCategoryCode(data?.spot).orEmpty()
        return AdditionalSpotData(
                spotCode,
                name,
                latitude,
                longitude,
                categoryCode,
                true,
                data?.spot)
    }

    /** [SpotShareSpotData]から生成 */
    fun build(data: SpotShareSpotData?): IAdditionalData {
        // The item's spotCode decides the type. A null data gives a null item and so always takes
        // the point branch, which means data!! in the else branch is reached only with non-null
        // data.
        val item = data?.getItems()
        return if (item?.spotCode.isNullOrEmpty()) {
            val name = data?.getName().orEmpty()
            val latitude = item?.lat ?: 0
            val longitude = item?.lon ?: 0
            // Here the address code and address name come from the item, while the name comes from
            // the data itself.
            val address = item?.addressCode.orEmpty()
            val addressName = item?.addressName.orEmpty()
            val tel = item?.tel.orEmpty()
            val nodeId = item?.nodeId.orEmpty()
            AdditionalPointData(
                    name,
                    latitude,
                    longitude,
                    address,
                    addressName,
                    tel,
                    nodeId,
                    "",
                    data)
        } else {
            AdditionalSpotData(data!!)
        }
    }

    /** [CommunitySpotData]から生成 */
    fun build(data: CommunitySpotData?): IAdditionalData {
        // Mirrors the shared-spot builder, except the name is read from the data's name property
        // rather than getName().
        val item = data?.getItems()
        return if (item?.spotCode.isNullOrEmpty()) {
            val name = data?.name.orEmpty()
            val latitude = item?.lat ?: 0
            val longitude = item?.lon ?: 0
            val address = item?.addressCode.orEmpty()
            val addressName = item?.addressName.orEmpty()
            val tel = item?.tel.orEmpty()
            val nodeId = item?.nodeId.orEmpty()
            AdditionalPointData(
                    name,
                    latitude,
                    longitude,
                    address,
                    addressName,
                    tel,
                    nodeId,
                    "",
                    data)
        } else {
            AdditionalSpotData(data!!)
        }
    }

    /** [com.sysazo.contents.data.internal.route.point.IRoutePoint]から生成 */
    fun build(point: IRoutePoint?): IAdditionalData {
        // A route point without a joined spot code becomes point data with only its address code
        // and no source object. With a code, it becomes spot data with an empty category.
        val spotCode = HyphenPairUtils.joinWithHyphen(point?.providerId, point?.spotId)
        return if (spotCode.isNullOrEmpty()) {
            val name = point?.name.orEmpty()
            val latitude = point?.latitude ?: 0
            val longitude = point?.longitude ?: 0
            val address = point?.addressCode.orEmpty()
            AdditionalPointData(
                    name,
                    latitude,
                    longitude,
                    address,
                    "",
                    "",
                    "",
                    "",
                    null)
        } else {
            val name = point?.name.orEmpty()
            val latitude = point?.latitude ?: 0
            val longitude = point?.longitude ?: 0
            AdditionalSpotData(
                    spotCode,
                    name,
                    latitude,
                    longitude,
                    "",
                    false,
                    null)
        }
    }
}
