/*
 * Holds one autocomplete candidate that Gson reads from JSON: address, category, code, coordinate,
 * name and type, each null until set.
 */
package com.sysazo.contents.data.gson.spot.autocomplete

import com.google.gson.annotations.SerializedName
import com.sysazo.contents.data.gson.spot.item.Coordinate
import java.io.Serializable

class AutoCompleteCandidate : Serializable {

    companion object {
        private const val serialVersionUID = 1L
    }

    @SerializedName("address_code")
    var addressCode: String? = null
        internal set
    @SerializedName("address_name")
    var addressName: String? = null
        internal set
    /**
     * The two category fields have no internal setter like the rest, so code outside the module
     * can change them.
     */
    @SerializedName("category_code")
    var categoryCode: String? = null
    @SerializedName("category_name")
    var categoryName: String? = null
    var code: String? = null
        internal set
    var coord: Coordinate? = null
        internal set
    var name: String? = null
        internal set
    var type: String? = null
        internal set

}
