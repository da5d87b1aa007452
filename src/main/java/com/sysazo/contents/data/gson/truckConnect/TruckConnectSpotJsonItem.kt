/*
 * Holds one spot record as Gson reads it from JSON, each property bound by @SerializedName to the
 * JSON key of the same name; every property is nullable with a null default, so a key missing from
 * the JSON leaves that property null.
 */
package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TruckConnectSpotJsonItem(
        @Expose @SerializedName("lon") var lon: Int? = null,
        @Expose @SerializedName("lat") var lat: Int? = null,
        @Expose @SerializedName("spotCode") var spotCode: String? = null,
        @Expose @SerializedName("nodeId") var nodeId: String? = null,
        @Expose @SerializedName("tel") var tel: String? = null,
        @Expose @SerializedName("addressCode") var addressCode: String? = null,
        @Expose @SerializedName("addressName") var addressName: String? = null,
        @Expose @SerializedName("postalCode") var postalCode: String? = null,
        @Expose @SerializedName("cateCode") var cateCode: String? = null,
        @Expose @SerializedName("note") var note: String? = null,
        @Expose @SerializedName("truckSize") var truckSize: String? = null,
        @Expose @SerializedName("shareCategory") var shareCategory: String? = null,
        @Expose @SerializedName("lastEditor") var lastEditor: String? = null
) : Serializable
