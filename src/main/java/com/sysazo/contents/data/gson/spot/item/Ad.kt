/*
 * Holds only a nullable ad id for a spot.
 */
package com.sysazo.contents.data.gson.spot.item

import java.io.Serializable

/**
 * スポットの広告情報.
 */
class Ad : Serializable {
    var id: String? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
