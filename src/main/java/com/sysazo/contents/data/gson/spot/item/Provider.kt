/*
 * Identifies the provider of spot data by an id and a name, both of which may be null.
 */
package com.sysazo.contents.data.gson.spot.item

import java.io.Serializable

/**
 * スポット情報の提供元.
 */
class Provider : Serializable {
    var id: String? = null
    var name: String? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
