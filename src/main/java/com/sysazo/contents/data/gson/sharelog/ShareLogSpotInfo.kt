/*
 * Holds a shared spot's name and integer coordinates and converts them into a Spot.
 */
package com.sysazo.contents.data.gson.sharelog

import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.gson.spot.item.Coordinate
import java.io.Serializable

/**
 * 共有ログ情報(スポット情報)
 */
data class ShareLogSpotInfo (
    var name: String,
    val lat: Int,
    val lon: Int
) : Serializable {

    /**
     * スポット情報に変換
     */
    fun convertSpot(): Spot {
        // Inside apply, bare lat and lon would mean the Coordinate's own fields, hence the
        // qualified this.
        val coordinate = Coordinate().apply { lat = this@ShareLogSpotInfo.lat; lon = this@ShareLogSpotInfo.lon }
        return Spot().apply { setName(this@ShareLogSpotInfo.name); setCoord(coordinate) }
    }

    fun copy(): ShareLogSpotInfo {
        return ShareLogSpotInfo(name, lat, lon)
    }
}
