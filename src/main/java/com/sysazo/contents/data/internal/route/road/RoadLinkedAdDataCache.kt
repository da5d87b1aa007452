/*
 * Holds road-linked ad info in a single shared object until clear() sets it back to null.
 */
package com.sysazo.contents.data.internal.route.road

import com.sysazo.contents.data.gson.road.RoadLinkedAdInfo

/**
 * 道路連動広告情報のキャッシュ.
 */
object RoadLinkedAdDataCache {

    /**
     * キャッシュされたデータ.
     */
    var data: List<RoadLinkedAdInfo>? = null

    /**
     * キャッシュをクリアする.
     */
    fun clear() {
        data = null
    }
}
