package com.sysazo.contents.data.gson.spot.item

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 法人カード情報
 *
 * @param id 法人カードID。
 * @param name 法人カード名。
 */

data class CorporateCardItem(
        @SerializedName("id")
        val id: Int?,
        @SerializedName("name")
        val name: String?
) : Serializable
