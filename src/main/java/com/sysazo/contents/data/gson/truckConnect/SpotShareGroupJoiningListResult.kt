package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 参加中のスポット共有グループ (オーナーの表示名とアイコン).
 */
data class SpotShareGroupJoiningListResult(
        @SerializedName("groupId")
        val groupId: Int,
        @SerializedName("groupName")
        val groupName: String?,
        @SerializedName("ownerDisplayName")
        val ownerDisplayName: String?,
        @SerializedName("ownerUserIconPath")
        val ownerUserIconPath: String?
) : Serializable
