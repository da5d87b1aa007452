/*
 * Six integer prices default to 0: regular, high-octane and diesel, each at the general and the
 * member rate. Only the two diesel prices carry update-time strings.
 */
package com.sysazo.contents.data.gson.spot.item

import java.io.Serializable

/**
 * 燃料価格 (一般価格と会員価格, 円/L). 0 以下は価格なし.
 */
class FuelPrice : Serializable {
    var regular: Int = 0
    var highOctane: Int = 0
    var diesel: Int = 0
    var memberRegular: Int = 0
    var memberHighOctane: Int = 0
    var memberDiesel: Int = 0
    var dieselUpdateTime: String? = null
    var memberDieselUpdateTime: String? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
