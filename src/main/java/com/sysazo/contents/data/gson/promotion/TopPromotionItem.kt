/*
 * Holds one promotion entry read from JSON by Gson. Each property's key is pinned by
 * SerializedName, so renaming a property does not change parsing. Only buttonColor may be null.
 */
package com.sysazo.contents.data.gson.promotion

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TopPromotionItem(
    @SerializedName("serial") val serial: String,
    @SerializedName("imageUrl") val imageUrl: String,
    @SerializedName("openUrl") val openUrl: String,
    @SerializedName("targets") val targets: String,
    @SerializedName("buttonColor") val buttonColor: String?
) : Serializable
