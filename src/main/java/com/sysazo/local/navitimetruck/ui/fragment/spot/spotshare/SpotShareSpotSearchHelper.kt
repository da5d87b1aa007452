/*
 * Tracks which spots count as already added while a spot is being added to a spot-share group, so
 * a search screen can tell whether a result is a duplicate. The constructor seeds a private cache
 * from the existing spot list in the options' result-return data. addAddedSpots grows both that
 * cache and, in the spot-share flow, the options' own list. existsAddedSpot checks only against
 * the cache, and two spots match when their names are equal and SpotSearchUtils.isSameLocation
 * accepts their coordinates.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.spotshare

import android.text.TextUtils
import com.sysazo.consts.ResultReturnType
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData
import com.sysazo.contents.data.gson.truckConnect.TruckConnectSpotJsonItem
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.truckconnect.SpotShareSpotSearchValue
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils

/**
 * スポット共有グループへの追加スポット検索で使用するヘルパー.
 */
class SpotShareSpotSearchHelper(val options: SpotSearchOptions?) {

    /**
     * 追加済みのスポット情報のキャッシュデータ.
     */
    private val spotExistsCache = ArrayList<ShareSpotExistsData>()

    /**
     * Seeding happens only when the result-return type is SPOT_SHARE; otherwise the cache starts
     * empty and only addAddedSpots fills it.
     */
    init {
        if (isSpotShareAdditionFlow()) {
            val actualData = options?.resultReturnSearchData?.data as? SpotShareSpotSearchValue
            // An existing entry is kept only if its name is non-empty and both latitude and
            // longitude are above zero; a missing item counts as zero and is skipped.
            actualData?.existsSpotList?.forEach { exists ->
                if (!TextUtils.isEmpty(exists.getName()) && (exists.getItems()?.lat ?: 0) > 0 && (exists.getItems()?.lon ?: 0) > 0) {
                    spotExistsCache.add(ShareSpotExistsData(exists.getName() ?: "", exists.getItems()?.lat ?: 0, exists.getItems()?.lon ?: 0))
                }
            }
        }
    }

    /**
     * スポットシェアのスポット追加を行うフローかどうか.
     *
     * @return true: スポットシェアのスポット追加を行うフローの場合
     */
    private fun isSpotShareAdditionFlow(): Boolean {
        // Uses the same rule as SpotSearchUtils.isSpotShareSpotAdditionFlow, so both agree on when
        // spot-share data applies.
        return options != null && options.resultReturnSearchData.type == ResultReturnType.SPOT_SHARE
    }

    /**
     * 追加済みスポット情報を追加する.
     */
    fun addAddedSpots(name: String?, lat: Int?, lon: Int?) {
        // Any null argument makes the call a no-op.
        if (name == null || lat == null || lon == null) {
            return
        }

        // 追加しようとしているスポットがすでに追加対象に存在するかどうか
        if (existsAddedSpot(name, lat, lon)) {
            // A duplicate, judged by name and nearby coordinates, is neither cached again nor
            // appended to the options' list.
            return
        }

        // 追加対象のキャッシュに追加
        spotExistsCache.add(ShareSpotExistsData(name, lat, lon))

        // すでに存在しているスポット一覧にも追加
        if (isSpotShareAdditionFlow()) {
            // Appending to the options' existsSpotList lets other code holding the same options
            // see the new spot; the cache entry above is added even outside this flow.
            val actualData = options?.resultReturnSearchData?.data as? SpotShareSpotSearchValue
            actualData?.existsSpotList?.let { existsList ->
                existsList.add(SpotShareSpotData().apply {
                    setName(name)
                    setItems(TruckConnectSpotJsonItem().apply {
                        this.lat = lat
                        this.lon = lon
                    })
                })
            }
        }
    }

    /**
     * すでに同じスポット情報が存在するか
     *
     * @param name 名称
     * @param lat 緯度
     * @param lon 経度
     * @return true: すでに同じスポット情報が存在する
     */
    fun existsAddedSpot(name: String?, lat: Int?, lon: Int?): Boolean {
        // Null arguments never match anything.
        if (name == null || lat == null || lon == null) {
            return false
        }

        // Linear scan: the first cached entry with exactly the same name and coordinates within
        // the isSameLocation range returns true.
        return spotExistsCache.any { exists ->
            // 名称と座標が同じ場合は、同じ場所とみなす
            name == exists.name && SpotSearchUtils.isSameLocation(lat, lon, exists.lat, exists.lon)
        }
    }

    /**
     * 追加済みのスポット情報データクラス
     *
     * @property name 名称
     * @property lat 緯度
     * @property lon 経度
     */
    private data class ShareSpotExistsData(val name: String, val lat: Int, val lon: Int)
}
