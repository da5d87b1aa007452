package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * スポット共有メンバー削除のレスポンスデータ.
 */
data class SpotShareMemberRemoveResponse(
        @SerializedName("code")
        val code: String?,
        @SerializedName("message")
        val message: String?,
        @SerializedName("result")
        val result: SpotShareMemberRemoveResult?
) : Serializable
