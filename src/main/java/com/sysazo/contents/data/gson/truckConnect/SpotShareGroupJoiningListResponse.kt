package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 参加中のスポット共有グループ一覧のレスポンスデータ.
 */
data class SpotShareGroupJoiningListResponse(
        @SerializedName("code")
        val code: String?,
        @SerializedName("message")
        val message: String?,
        @SerializedName("result")
        val result: ArrayList<SpotShareGroupJoiningListResult>?
) : Serializable
