package com.sysazo.contents.data.gson.spot.item

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * ドライブスポット情報 法人カード対応スポットの対応法人カード情報
 *
 * @property providerNames 対応法人カード名一覧。項目が無い場合はnullとなります。
 * @property cards 対応法人カード一覧。項目が無い場合はnullとなります。
 */

data class CorporateCard(
        @SerializedName("provider_names")
        val providerNames: ArrayList<String>?,
        @SerializedName("cards")
        val cards: ArrayList<CorporateCardItem>?
) : Serializable
