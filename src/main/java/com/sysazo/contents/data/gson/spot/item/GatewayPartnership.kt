/*
 * Keeps one partner spot code, which is private behind a getter and starts as an empty string.
 */
package com.sysazo.contents.data.gson.spot.item

import java.io.Serializable

/**
 * 提携スポット (提携先のスポットコード).
 */
class GatewayPartnership : Serializable {
    private var code: String = ""

    fun getCode(): String = code

    companion object {
        private const val serialVersionUID = 1L
    }
}
