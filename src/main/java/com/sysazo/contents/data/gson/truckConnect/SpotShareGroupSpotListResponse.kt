package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * スポット共有グループのスポット一覧のレスポンスデータ.
 */
data class SpotShareGroupSpotListResponse(
        @SerializedName("code")
        val code: String?,
        @SerializedName("message")
        val message: String?,
        @SerializedName("result")
        val result: ArrayList<SpotShareSpotData>?
) : Serializable
