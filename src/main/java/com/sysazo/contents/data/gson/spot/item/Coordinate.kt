/*
 * Holds a latitude and longitude as whole numbers, both zero until set.
 */
package com.sysazo.contents.data.gson.spot.item

import java.io.Serializable

class Coordinate : Serializable {
    var lat: Int = 0
    var lon: Int = 0

    companion object {
        private const val serialVersionUID = 1L
    }
}
