/*
 * Holds one shared spot record: id, group, name and a detail item kept in two forms, a decoded
 * object (item) and a URL-encoded JSON string (items) that Gson reads and writes under "items".
 * getItems decodes the string lazily and caches the object. setItems and updateItems re-encode the
 * object back into the string, so after editing the object returned by getItems, updateItems must
 * run before the string is read or copied. The companion create overloads build a record from
 * several spot sources, each setting group, name and item. Copying refreshes the source's string
 * first, then takes id, group, name and string but not the cached object.
 */
package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sysazo.contents.data.gson.spot.Node
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData
import com.sysazo.contents.data.internal.userdata.MyOffice
import com.sysazo.contents.data.internal.userdata.MySpot
import com.sysazo.contents.util.SpotCategoryHelper
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils
import com.sysazo.util.HyphenPairUtils
import com.sysazo.util.TextLayoutUtils

import java.io.Serializable
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * A non-null copyFrom is copied in init: id, group, name and its refreshed items string. item
 * stays null, so the first getItems call decodes a separate object from that string.
 */
open class SpotShareSpotData(private val copyFrom: SpotShareSpotData? = null) : Serializable {

    /**
     * Record id; create(SpotShareSpotData, ...) sets it back to null on the copy.
     */
    @SerializedName("id")
    @Expose
    private var id: Int? = null
    /**
     * グループID.
     */
    @SerializedName("groupId")
    @Expose
    private var groupId: Int? = null
    /**
     * スポット名.
     */
    @SerializedName("name")
    @Expose
    private var name: String? = null
    /**
     * スポットの付随情報.
     */
    private var item: TruckConnectSpotJsonItem? = null
    /**
     * スポットの付随情報 (JSON文字列).
     */
    @SerializedName("items")
    @Expose
    private var items: String? = null
    /**
     * 登録日.
     */
    @SerializedName("registerTime")
    @Expose(deserialize = false)
    private var registerTime: String? = null
    /**
     * 更新日.
     */
    @SerializedName("updateTime")
    @Expose(deserialize = false)
    private var updateTime: String? = null
    /**
     * データの更新が成功したかどうか.
     */
    @SerializedName("isSuccess")
    @Expose(deserialize = false)
    private var isSuccess: Boolean? = null

    init {
        copyFrom?.let {
            // Refreshes the source's string first, so edits made to its cached item without a
            // later updateItems are still carried into the copy.
            it.updateItems()

            this.id = it.id
            this.groupId = it.groupId
            this.name = it.name
            this.items = it.items
        }
    }

    /**
     * Same copy as the constructor, but onto an existing instance, overwriting its four fields.
     */
    fun copy(from: SpotShareSpotData) {
        from.updateItems()

        this.id = from.id
        this.groupId = from.groupId
        this.name = from.name
        this.items = from.items
        // Drops the old cached object; otherwise getItems would keep returning it instead of
        // decoding the newly copied string.
        this.item = null
    }

    fun getId(): Int? {
        return id
    }

    fun setId(id: Int?) {
        this.id = id
    }

    fun getGroupId(): Int? {
        return groupId
    }

    fun setGroupId(groupId: Int?) {
        this.groupId = groupId
    }

    fun getName(): String? {
        return name
    }

    fun setName(name: String?) {
        this.name = name
    }

    fun getItems(): TruckConnectSpotJsonItem? {
        if (item != null) {
            return item
        }
        val items = this.items
        if (items != null) {
            item = GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create()
                    .fromJson(URLDecoder.decode(items, "UTF-8"), TruckConnectSpotJsonItem::class.java)
            return item
        }
        // The empty item is cached, but items stays null until setItems or updateItems encodes it.
        item = TruckConnectSpotJsonItem()
        return item
    }

    /**
     * Encodes straight away, so the string matches the new object as soon as this returns.
     */
    fun setItems(item: TruckConnectSpotJsonItem) {
        this.item = item
        updateItems()
    }

    /**
     * First half of spotCode, the pair that create(MySpot) builds with joinWithHyphen from provId
     * and spotId.
     */
    fun getProviderId(): String? {
        return HyphenPairUtils.getFirstPart(getItems()?.spotCode)
    }

    /**
     * Second half of the same spotCode pair.
     */
    fun getSpotId(): String? {
        return HyphenPairUtils.getSecondPart(getItems()?.spotCode)
    }

    fun getRegisterTime(): String? {
        return registerTime
    }

    fun getUpdateTime(): String? {
        return updateTime
    }

    fun isSuccess(): Boolean? {
        return isSuccess
    }

    /**
     * 名称と座標の一致判定.
     *
     * @param target 比較対象
     * @return 名称と座標が同じならtrue
     */
    fun isSamePoint(target: SpotShareSpotData): Boolean {
        // A missing coordinate on either record gives false even when the names match; each
        // getItems call may also create and cache an empty item.
        val lat1 = getItems()?.lat ?: return false
        val lon1 = getItems()?.lon ?: return false
        val lat2 = target.getItems()?.lat ?: return false
        val lon2 = target.getItems()?.lon ?: return false
        // Exact string match; two null names count as equal.
        val nameEquals = name == target.name
        val locationEquals = SpotSearchUtils.isSameLocation(lat1, lon1, lat2, lon2)
        return nameEquals && locationEquals
    }

    /**
     * Itemsから自動的にJSON用文字列を構築します.
     */
    fun updateItems() {
        // When no object was ever decoded or set, getItemsString returns null and items keeps its
        // current value, so an untouched record keeps the string it was loaded with.
        val itemsString = getItemsString()
        if (itemsString != null) {
            items = itemsString
        }
    }

    /**
     * Returns null when nothing is cached, without decoding the string.
     */
    fun getItemsString(): String? {
        val item = this.item ?: return null

        // URLEncoder writes a space as "+" and leaves "*" as is; the replaces turn them into %20
        // and %2A. Example: "A B*" becomes "A+B*", then "A%20B%2A". URLDecoder in getItems turns
        // both back, so the JSON survives the round trip.
        return URLEncoder.encode(
                GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(item, TruckConnectSpotJsonItem::class.java), "UTF-8")
                .replace("+", "%20")
                .replace("*", "%2A")
    }

    /**
     * landmark -> Sharing のデータ変換.
     */
    companion object {
        /** 名称フィールドの最大文字数. */
        const val NAME_MAX_LENGTH = 40

        /**
         * Name is cut to NAME_MAX_LENGTH with an ellipsis; the item takes lon before lat. Like the
         * other overloads, it passes the constant "Other" and the editor as its last two values.
         */
        fun create(spot: Spot, groupId: Int, editor: String): SpotShareSpotData {
            val data = SpotShareSpotData()
            data.setName(TextLayoutUtils.truncateWithEllipsis(spot.name, NAME_MAX_LENGTH))
            data.setGroupId(groupId)
            data.setItems(TruckConnectSpotJsonItem(
                    spot.coord.lon,
                    spot.coord.lat,
                    spot.code,
                    null,
                    spot.phone,
                    spot.addressCode,
                    spot.addressName,
                    spot.postalCode,
                    SpotCategoryHelper.getCategoryCode(spot),
                    null,
                    null,
                    "Other",
                    editor
            ))
            return data
        }

        /**
         * The provider and spot ids are joined into spotCode, which getProviderId and getSpotId
         * split again. The spotCode argument goes into the sixth slot, which the other overloads
         * fill with an address code.
         */
        fun create(spot: MySpot, groupId: Int, spotCode: String?, editor: String): SpotShareSpotData {
            val data = SpotShareSpotData()
            data.setName(TextLayoutUtils.truncateWithEllipsis(spot.name, NAME_MAX_LENGTH))
            data.setGroupId(groupId)
            data.setItems(TruckConnectSpotJsonItem(
                    spot.lon,
                    spot.lat,
                    HyphenPairUtils.joinWithHyphen(spot.provId, spot.spotId),
                    spot.nodeId,
                    spot.tel,
                    spotCode,
                    spot.address,
                    null,
                    spot.cateCode,
                    spot.note,
                    null,
                    "Other",
                    editor
            ))
            return data
        }

        /**
         * A node supplies only coordinates, node id and address; phone, category and postal code
         * stay null.
         */
        fun create(spot: Node, groupId: Int, editor: String): SpotShareSpotData {
            val data = SpotShareSpotData()
            data.setName(TextLayoutUtils.truncateWithEllipsis(spot.name, NAME_MAX_LENGTH))
            data.setGroupId(groupId)
            data.setItems(TruckConnectSpotJsonItem(
                    spot.coord.lon,
                    spot.coord.lat,
                    null,
                    spot.id,
                    null,
                    spot.addressCode,
                    spot.addressName,
                    null,
                    null,
                    null,
                    null,
                    "Other",
                    editor
            ))
            return data
        }

        /**
         * Address code and name come from the address data when present and fall back to the spot
         * data; the postal code comes only from the address data.
         */
        fun create(spot: IAdditionalData, groupId: Int, editor: String): SpotShareSpotData {
            val data = SpotShareSpotData()
            data.setName(TextLayoutUtils.truncateWithEllipsis(spot.name, NAME_MAX_LENGTH))
            data.setGroupId(groupId)
            data.setItems(TruckConnectSpotJsonItem(
                    spot.longitude,
                    spot.latitude,
                    spot.spotCode,
                    spot.nodeId,
                    spot.spot.data?.phone,
                    spot.address.data?.code ?: spot.spot.data?.addressCode,
                    spot.address.data?.name ?: spot.spot.data?.addressName,
                    spot.address.data?.postalCode,
                    spot.categoryCode,
                    null,
                    null,
                    "Other",
                    editor
            ))
            return data
        }

        fun create(spot: MyOffice, groupId: Int, editor: String): SpotShareSpotData {
            val data = SpotShareSpotData()
            // Fixed name, so no truncation is needed.
            data.setName("職場")
            data.setGroupId(groupId)
            data.setItems(TruckConnectSpotJsonItem(
                    spot.areaLon,
                    spot.areaLat,
                    null,
                    null,
                    null,
                    null,
                    spot.addressName,
                    spot.zipCode,
                    null,
                    null,
                    null,
                    "Other",
                    editor
            ))
            return data
        }

        /**
         * Copies another record into the given group, with its id cleared and lastEditor replaced,
         * so the copy keeps no id of its own.
         */
        fun create(spot: SpotShareSpotData, groupId: Int, editor: String): SpotShareSpotData {
            val data = SpotShareSpotData()
            data.copy(spot)
            data.setGroupId(groupId)
            data.setId(null)
            // This changes the cached item, and updateItems then rebuilds the string from it.
            data.getItems()?.lastEditor = editor
            data.updateItems()
            return data
        }

        /**
         * Coordinates are Ints in lat, lon order here but are passed lon first to the item; every
         * address field is required as a non-null String.
         */
        fun create(name: String, lat: Int, lon: Int, groupId: Int, addressCode: String, addressName: String, postalCode: String, editor: String): SpotShareSpotData {
            val data = SpotShareSpotData()
            data.setName(TextLayoutUtils.truncateWithEllipsis(name, NAME_MAX_LENGTH))
            data.setGroupId(groupId)
            data.setItems(TruckConnectSpotJsonItem(
                    lon,
                    lat,
                    null,
                    null,
                    null,
                    addressCode,
                    addressName,
                    postalCode,
                    null,
                    null,
                    null,
                    "Other",
                    editor
            ))
            return data
        }
    }
}
