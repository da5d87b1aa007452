package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * スポット共有グループのメンバー.
 */
data class SpotShareGroupMemberListResult(
        @SerializedName("sysazoId")
        val sysazoId: String?,
        @SerializedName("displayName")
        val displayName: String?,
        @SerializedName("userIconPath")
        val userIconPath: String?
) : Serializable
