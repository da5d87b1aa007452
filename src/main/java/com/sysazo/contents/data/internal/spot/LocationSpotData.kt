/*
 * Map point (lat/lon) plus a spot code, name and Spot object. Each is set separately, and nothing
 * here keeps them consistent.
 */
package com.sysazo.contents.data.internal.spot

import com.sysazo.contents.data.gson.spot.Spot
import java.io.Serializable

/**
 * 地図上の地点と、その地点のスポット.
 */
class LocationSpotData : Serializable {
    var lat: Int = 0
    var lon: Int = 0
    var code: String? = null
    var name: String? = null
    var spot: Spot? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
