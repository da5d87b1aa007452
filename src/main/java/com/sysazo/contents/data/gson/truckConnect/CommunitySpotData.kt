/*
 * Models a community spot whose location and contact details exist in two forms: a lazily decoded
 * TruckConnectSpotJsonItem cached in item, and the items string, which is that object written by
 * Gson (only @Expose fields) and then URL-encoded. getItems decodes items into the cache on first
 * use, and setItems stores an object and re-encodes items at once. Copying, through the
 * constructor or copy, first refreshes the source's items from its cache so the string carried
 * over matches the source's current object. The create factories start from an empty instance,
 * shorten the name, set both author names and store a freshly built item.
 */
package com.sysazo.contents.data.gson.truckConnect

import android.text.TextUtils

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData
import com.sysazo.contents.data.internal.userdata.MySpot
import com.sysazo.util.HyphenPairUtils
import com.sysazo.util.TextLayoutUtils

import java.io.Serializable
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * コミュニティスポットのデータ定義。
 * SpotCodeや電話番号、カテゴリ等の情報は、JSON文字列化して保存します。
 */
open class CommunitySpotData(
        private val copyFrom: CommunitySpotData? = null) : Serializable {
    companion object {

        // スポット名の最大表示文字数
        private const val NAME_MAX_LENGTH = 40

        /**
         * MySpotからCommunitySpotを作成する。
         */
        @JvmStatic
        fun create(spot: MySpot, typeId: Int, type: String?, authorDisplayName: String): CommunitySpotData {
            // Passing null makes init give every field its empty value: 0, "", or false.
            val communitySpot = CommunitySpotData(null)
            // Names longer than NAME_MAX_LENGTH are shortened by truncateWithEllipsis; a null
            // result falls back to an empty string.
            communitySpot.name = TextLayoutUtils.truncateWithEllipsis(spot.name, NAME_MAX_LENGTH) ?: ""
            communitySpot.groupId = typeId
            communitySpot.note = spot.note ?: ""
            communitySpot.authorDisplayName = authorDisplayName
            communitySpot.lastUpdatedByName = authorDisplayName
            // Longitude comes before latitude in the item constructor. The spot code joins provId
            // and spotId with HyphenPairUtils, and getProviderId and getSpotId read its two parts
            // back. Here type fills the address-code position and no postal code is given.
            communitySpot.setItems(TruckConnectSpotJsonItem(spot.lon,
                    spot.lat, HyphenPairUtils.joinWithHyphen(spot.provId,
                    spot.spotId), spot.nodeId, spot.tel, type, spot.address, null, spot.cateCode,
                    null, null, "Other", authorDisplayName))
            return communitySpot
        }

        /**
         * Unlike the MySpot overload, note is not set and stays empty. Each address value comes
         * from spot.address.data and falls back to spot.spot.data when that value is null.
         */
        @JvmStatic
        fun create(spot: IAdditionalData, groupId: Int, authorDisplayName: String): CommunitySpotData {
            val communitySpot = CommunitySpotData(null)
            communitySpot.name = TextLayoutUtils.truncateWithEllipsis(spot.name, NAME_MAX_LENGTH) ?: ""
            communitySpot.groupId = groupId
            communitySpot.authorDisplayName = authorDisplayName
            communitySpot.lastUpdatedByName = authorDisplayName
            communitySpot.setItems(TruckConnectSpotJsonItem(spot.longitude, spot.latitude,
                    spot.spotCode, spot.nodeId,
                    spot.spot.data?.phone, spot.address.data?.code ?: spot.spot.data?.addressCode,
                    spot.address.data?.name ?: spot.spot.data?.addressName,
                    spot.address.data?.postalCode, spot.categoryCode,
                    null, null, "Other", authorDisplayName))
            return communitySpot
        }

        /**
         * ユーザ入力の住所用CommunitySpot。
         */
        @JvmStatic
        fun create(name: String, lat: Int, lon: Int,
                   groupId: Int, addressCode: String, addressName: String,
                   postalCode: String, authorDisplayName: String): CommunitySpotData? {
            // Spot code, node id, phone and category are all passed as null, so only the
            // coordinates and the typed address describe this spot.
            val communitySpot = CommunitySpotData(null)
            communitySpot.name = TextLayoutUtils.truncateWithEllipsis(name, NAME_MAX_LENGTH) ?: ""
            communitySpot.groupId = groupId
            communitySpot.authorDisplayName = authorDisplayName
            communitySpot.lastUpdatedByName = authorDisplayName
            communitySpot.setItems(TruckConnectSpotJsonItem(lon,
                    lat, null, null, null, addressCode, addressName, postalCode,
                    null, null, null, "Other", authorDisplayName))
            return communitySpot
        }
    }

    @Expose @SerializedName("id") var id: Int

    @Expose @SerializedName("groupId") var groupId: Int

    @Expose @SerializedName("name") var name: String
    /**
     * This field holds the encoded form of item. It is private, so it changes only through
     * setItems, copy or the copying constructor.
     */
    @Expose @SerializedName("items") private var items: String
    @Expose @SerializedName("note") var note: String
    @Expose(deserialize = false) @SerializedName("authorSysazoId") var authorSysazoId: String
    @Expose @SerializedName("authorDisplayName") var authorDisplayName: String
    @Expose @SerializedName("authorUserIconPath") var authorUserIconPath: String
    @Expose @SerializedName("lastUpdatedByName") var lastUpdatedByName: String
    @Expose(deserialize = false) @SerializedName("likeCount") var likeCount: Int
    @Expose(deserialize = false) @SerializedName("isOwner") var isOwner: Boolean
    @Expose(deserialize = false) @SerializedName("isLiked") var isLiked: Boolean
    @Expose(deserialize = false) @SerializedName("registerTime") val registerTime: String
    @Expose(deserialize = false) @SerializedName("updateTime") val updateTime: String

    /** スポット情報。本オブジェクトの内容をJSON化してitemsに保持する。 */
    private var item: TruckConnectSpotJsonItem? = null

    init {
        // Refreshing the source first makes the copied items string match the source's cached
        // item. This instance's own item stays null until getItems decodes it.
        copyFrom?.updateItems()

        // value copy
        this.id = copyFrom?.id ?: 0
        this.groupId = copyFrom?.groupId ?: 0
        this.name = copyFrom?.name ?: ""
        this.items = copyFrom?.items ?: ""
        this.note = copyFrom?.note ?: ""
        this.authorSysazoId = copyFrom?.authorSysazoId ?: ""
        this.authorDisplayName = copyFrom?.authorDisplayName ?: ""
        this.authorUserIconPath = copyFrom?.authorUserIconPath ?: ""
        this.lastUpdatedByName = copyFrom?.lastUpdatedByName ?: ""
        this.likeCount = copyFrom?.likeCount ?: 0
        this.isOwner = copyFrom?.isOwner ?: false
        this.isLiked = copyFrom?.isLiked ?: false
        this.registerTime = copyFrom?.registerTime ?: ""
        this.updateTime = copyFrom?.updateTime ?: ""
    }

    private fun encodeItemString(item : TruckConnectSpotJsonItem): String {
        // Only @Expose fields of TruckConnectSpotJsonItem reach the string, and getItems parses it
        // with the same setting.
        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        val jsonStr = gson.toJson(item,TruckConnectSpotJsonItem::class.java)
        val encoded = URLEncoder.encode(jsonStr, "UTF-8")
        // URLEncoder uses form encoding, which turns a space into + and leaves * as it is. The
        // replacements turn these into %20 and %2A, so "a b*" becomes "a%20b%2A". URLDecoder in
        // getItems reads either form back.
        return encoded.replace("+", "%20").replace("*", "%2A")
    }

    /**
     * スポットデータ文字列updateする
     */
    private fun updateItems() {
        // With no cached item, this decodes items and re-encodes the result.
        val encodedStr = getItemsString()
        this.items = encodedStr
    }

    /**
     * CommunitySpotDataのコピー。
     */
    fun copy(from: CommunitySpotData) {
        // Refreshing from first means the copied string reflects from's cached object, not an
        // older encoding.
        from.updateItems()

        this.id = from.id
        this.groupId = from.groupId
        this.name = from.name
        this.items = from.items
        this.note = from.note
        this.authorSysazoId = from.authorSysazoId
        this.authorDisplayName = from.authorDisplayName
        this.authorUserIconPath = from.authorUserIconPath
        this.lastUpdatedByName = from.lastUpdatedByName
        this.likeCount = from.likeCount
        // Clearing the cache makes the next getItems decode the copied string instead of returning
        // the previous object. Unlike the copying constructor, this leaves isOwner, isLiked,
        // registerTime and updateTime unchanged.
        this.item = null
    }

    /**
     * スポットデータの取得。
     * 未展開の場合、展開する。
     */
    fun getItems(): TruckConnectSpotJsonItem {
        // The cached object is returned as is, so changes made to it reach items only when
        // updateItems next runs.
        item?.let {
            return it
        }

        // An empty string yields a default item that is cached but not written back into items.
        if (TextUtils.isEmpty(this.items)) {
            val newItem = TruckConnectSpotJsonItem()
            this.item = newItem
            return newItem
        } else {
            // This reverses encodeItemString; a decoded string that is not valid JSON makes
            // fromJson throw.
            val decodedStr = URLDecoder.decode(this.items, "UTF-8")
            val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
            val newItem = gson.fromJson(decodedStr , TruckConnectSpotJsonItem::class.java)
            this.item = newItem
            return newItem
        }
    }

    /**
     * スポットデータの文字列取得。未展開の場合、封入してから返す。
     *
     * @return not nullable.
     */
    fun getItemsString(): String {
        // Both branches encode the same cached object. The string is rebuilt on every call and is
        // not saved into items.
        item?.let {
            return encodeItemString(it)
        }
        return encodeItemString(getItems())
    }

    fun getProviderId(): String {
        val spotItem = getItems()
        // Takes the first hyphen-joined part of spotCode; getSpotId takes the second.
        return HyphenPairUtils.getFirstPart(spotItem?.spotCode)
    }

    fun getSpotId(): String {
        val spotItem = getItems()
        return HyphenPairUtils.getSecondPart(spotItem?.spotCode)
    }

    /**
     * スポットデータの設定。
     *
     * @param item not nullable.
     */
    fun setItems(item: TruckConnectSpotJsonItem) {
        // The cache must be set before updateItems runs, because updateItems encodes whatever item
        // holds.
        this.item = item
        updateItems()
    }

}
