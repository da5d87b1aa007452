/*
 * Holds a gateway URL, an API key and a header key name, all nullable strings read by Gson from
 * same-named JSON keys.
 */
package com.sysazo.contents.data.gson.help

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ShareLocation(
    @SerializedName("gatewayUrl")
    val gatewayUrl: String?,
    @SerializedName("apiKey")
    val apiKey: String?,
    @SerializedName("apiHeaderKey")
    val apiHeaderKey: String?,
) : Serializable
