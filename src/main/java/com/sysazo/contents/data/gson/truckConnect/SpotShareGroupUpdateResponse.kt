package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * スポット共有グループ更新のレスポンスデータ.
 */
data class SpotShareGroupUpdateResponse(
        @SerializedName("code")
        val code: String?,
        @SerializedName("message")
        val message: String?,
        @SerializedName("result")
        val result: SpotShareGroupUpdateResult?
) : Serializable
