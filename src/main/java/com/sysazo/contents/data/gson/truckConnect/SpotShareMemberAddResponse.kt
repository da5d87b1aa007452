package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * スポット共有メンバー追加のレスポンスデータ.
 */
data class SpotShareMemberAddResponse(
        @SerializedName("code")
        val code: String?,
        @SerializedName("message")
        val message: String?,
        @SerializedName("result")
        val result: SpotShareMemberAddResult?
) : Serializable
