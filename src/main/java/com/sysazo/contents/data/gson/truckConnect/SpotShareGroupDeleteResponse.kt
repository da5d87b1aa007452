package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * スポット共有グループ削除のレスポンスデータ.
 */
data class SpotShareGroupDeleteResponse(
        @SerializedName("code")
        val code: String?,
        @SerializedName("message")
        val message: String?,
        @SerializedName("result")
        val result: SpotShareGroupDeleteResult?
) : Serializable
