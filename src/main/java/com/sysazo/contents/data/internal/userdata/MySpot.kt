/*
 * Models one saved spot (coordinates, facility IDs, address, folder link and flags) as a mutable
 * Serializable SyncRecord. convertToContentValues maps every property into a ContentValues keyed
 * by UserDataDBConsts.Fields enum names. On the way, it cuts the name and address to 40 characters
 * through limitLength. copyData and toString build on the data-class machinery. The companion
 * holds the length limits and the truncation helper, whose one-argument form is exposed to Java
 * callers for spot names.
 */
package com.sysazo.contents.data.internal.userdata

import android.content.ContentValues
import com.google.gson.annotations.Expose
import com.sysazo.contents.db.userdata.UserDataDBConsts.Fields.*
import sync.SyncRecord
import java.io.Serializable

/**
 * 共通ユーザデータ > マイスポットデータクラス
 *
 * @param id レコードID
 * @param name スポット名
 * @param lon 経度(デフォルト 0)
 * @param lat 緯度(デフォルト 0)
 * @param nodeId ノードID
 * @param tel 電話番号
 * @param note メモ
 * @param provId 施設提供元ID
 * @param spotId 施設固有ID
 * @param cateCode カテゴリーコード
 * @param advId AdvID
 * @param address 住所
 * @param provinceCode 都道府県コード
 * @param provinceName 都道府県名
 * @param adminJisCode 自治体JISコード
 * @param adminJisName 自治体JIS名
 * @param folderId フォルダID
 * @param extensionMySpot  TransactionIdを使って追加されたマイスポットか
 * @param extensionMyFolder  TransactionIdを使って追加されたマイスポット格納フォルダか
 * @param key マイスポット一意制御キー
 * @param appliReferenceTime 基点時刻
 */
data class MySpot(
    @SuppressWarnings("Used for DB")
    @JvmField
    var id: Int = 0,

    /** スポット名 */
    @Expose
    @JvmField
    var name: String? = null,

    @Expose
    @JvmField
    var lon: Int = 0,

    @Expose
    @JvmField
    var lat: Int = 0,

    @Expose
    @JvmField
    var nodeId: String? = null,

    @Expose
    @JvmField
    var tel: String? = null,

    @Expose
    @JvmField
    var note: String? = null,

    @Expose
    @JvmField
    var provId: String? = null,

    /** 施設固有ID */
    @Expose
    @JvmField
    var spotId: String? = null,

    @Expose
    @JvmField
    var cateCode: String? = null,

    @Expose
    @JvmField
    var advId: String? = null,

    @Expose
    @JvmField
    var address: String? = null,

    @Expose
    @JvmField
    var provinceCode: String? = null,

    @Expose
    @JvmField
    var provinceName: String? = null,

    @Expose
    @JvmField
    var adminJisCode: String? = null,

    @Expose
    @JvmField
    var adminJisName: String? = null,

    @Expose
    @JvmField
    var folderId: String? = null,

    @Expose
    @JvmField
    var extensionMySpot: Boolean? = null,

    @Expose
    @JvmField
    var extensionMyFolder: Boolean? = null,

    @Expose
    @JvmField
    var key: String? = null,

    @Expose
    @JvmField
    var photoCnt: Int? = null,

    @JvmField
    var appliReferenceTime: String? = null
) : SyncRecord(), Serializable {

    /**
     * MySpotsを表現するコンテントバリューを生成する.
     *
     * @return create ContentValues.
     */
    fun convertToContentValues(): ContentValues {
        // Each column key is the enum constant's name, so renaming a Fields constant changes the
        // key written here.
        val values = ContentValues()
        values.put(ID.name, id)
        // Only name and address are shortened: a 45-character name is stored as its first 39
        // characters plus an ellipsis, 40 in all.
        values.put(NAME.name, limitLength(name, MAX_SPOTNAME_LENGTH))
        values.put(LON.name, lon)
        values.put(LAT.name, lat)
        values.put(NODE_ID.name, nodeId)
        values.put(TEL.name, tel)
        values.put(NOTE.name, note)
        values.put(PROV_ID.name, provId)
        values.put(SPOT_ID.name, spotId)
        values.put(CATE_CODE.name, cateCode)
        values.put(ADV_ID.name, advId)
        values.put(ADDRESS.name, limitLength(address, MAX_ADDRESS_LENGTH))
        values.put(FOLDER_ID.name, folderId)
        // Nullable Boolean and Int values are put as they are, so a null flag or photoCnt is
        // written as a null value rather than false or 0.
        values.put(EXTENSION_MY_SPOT.name, extensionMySpot)
        values.put(EXTENSION_MY_FOLDER.name, extensionMyFolder)
        values.put(KEY.name, key)
        values.put(PROVINCE_CODE.name, provinceCode)
        values.put(PROVINCE_NAME.name, provinceName)
        values.put(ADMIN_JIS_CODE.name, adminJisCode)
        values.put(ADMIN_JIS_NAME.name, adminJisName)
        values.put(APPLI_REFERENCE_TIME.name, appliReferenceTime)
        values.put(PHOTO_CNT.name, photoCnt)

        return values
    }

    /**
     * データのコピーを生成する.
     */
    fun copyData(): MySpot {
        // copy() runs the primary constructor, so every constructor property carries over, but any
        // state held in the SyncRecord superclass starts from its no-argument constructor instead
        // of being copied.
        return this.copy()
    }

    /**
     * Lists every primary-constructor property in declaration order.
     */
    override fun toString(): String {
        return "MySpot(id=$id, name=$name, lon=$lon, lat=$lat, nodeId=$nodeId, tel=$tel, note=$note, provId=$provId, spotId=$spotId, cateCode=$cateCode, advId=$advId, address=$address, provinceCode=$provinceCode, provinceName=$provinceName, adminJisCode=$adminJisCode, adminJisName=$adminJisName, folderId=$folderId, extensionMySpot=$extensionMySpot, extensionMyFolder=$extensionMyFolder, key=$key, photoCnt=$photoCnt, appliReferenceTime=$appliReferenceTime)"
    }

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Both limits are 40 and count the trailing ellipsis character.
         */
        private const val MAX_SPOTNAME_LENGTH = 40
        private const val MAX_ADDRESS_LENGTH = 40

        /**
         * Java-visible shortcut that applies the spot-name limit; the address limit is applied
         * only through the private two-argument overload inside convertToContentValues.
         */
        @JvmStatic
        fun limitLength(source: String?): String? {
            return limitLength(source, MAX_SPOTNAME_LENGTH);
        }

        @JvmStatic
        private fun limitLength(source: String?, length: Int): String? {
            var source = source
            try {
                // A null source throws here and the catch returns null unchanged. A string of
                // exactly length characters is kept whole, and only a longer one is cut to length
                // minus one characters plus the ellipsis.
                if (source!!.length > length) {
                    source = source.substring(0, length - 1) + "…"
                }
            } catch (e: IndexOutOfBoundsException) {
            } catch (e: NullPointerException) {
            }
            return source
        }
    }
}
