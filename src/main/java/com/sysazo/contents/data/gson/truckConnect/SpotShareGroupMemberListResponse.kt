package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * スポット共有グループのメンバー一覧のレスポンスデータ.
 */
data class SpotShareGroupMemberListResponse(
        @SerializedName("code")
        val code: String?,
        @SerializedName("message")
        val message: String?,
        @SerializedName("result")
        val result: ArrayList<SpotShareGroupMemberListResult>?
) : Serializable
