package com.sysazo.contents.data.gson.spot.item

import java.io.Serializable

/**
 * Extra data of a spot response; code names its kind (e.g. hotel reservation data).
 */
class SpotExtra : Serializable {
    var code: String? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
