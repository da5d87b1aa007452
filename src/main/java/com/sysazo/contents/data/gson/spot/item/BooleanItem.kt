package com.sysazo.contents.data.gson.spot.item

import java.io.Serializable

/**
 * One labelled flag of a spot detail (e.g. a SAPA facility or クーポンあり) and whether it is set.
 */
class BooleanItem : Serializable {
    var label: String? = null

    @com.google.gson.annotations.SerializedName("value")
    var isValue: Boolean = false

    companion object {
        private const val serialVersionUID = 1L
    }
}
