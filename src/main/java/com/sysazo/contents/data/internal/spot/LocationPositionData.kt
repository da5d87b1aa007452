/*
 * Pair of integer latitude and longitude, both 0 until they are set.
 */
package com.sysazo.contents.data.internal.spot

import java.io.Serializable

/**
 * 位置 (ミリ秒単位の緯度経度).
 */
class LocationPositionData : Serializable {
    var latitude: Int = 0
    var longitude: Int = 0

    companion object {
        private const val serialVersionUID = 1L
    }
}
