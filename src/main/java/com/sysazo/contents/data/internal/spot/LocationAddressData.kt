/*
 * Map point (lat/lon, 0 until set), with an optional name, address and display description. Each
 * field is set separately and none is derived here.
 */
package com.sysazo.contents.data.internal.spot

import com.sysazo.contents.data.gson.spot.address.Address
import java.io.Serializable

/**
 * 地図上の地点と、その地点の住所.
 */
class LocationAddressData : Serializable {
    var lat: Int = 0
    var lon: Int = 0
    var name: String? = null
    var address: Address? = null
    /** 表示用の説明 (郵便番号と住所名) */
    var description: String? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
