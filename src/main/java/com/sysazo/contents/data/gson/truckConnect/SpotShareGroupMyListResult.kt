package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 自分がオーナーのスポット共有グループ.
 */
data class SpotShareGroupMyListResult(
        @SerializedName("groupId")
        val groupId: Int,
        @SerializedName("groupName")
        val groupName: String?
) : Serializable
