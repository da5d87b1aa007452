package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 自分のスポット共有グループ一覧のレスポンスデータ.
 */
data class SpotShareGroupMyListResponse(
        @SerializedName("code")
        val code: String?,
        @SerializedName("message")
        val message: String?,
        @SerializedName("result")
        val result: ArrayList<SpotShareGroupMyListResult>?
) : Serializable
