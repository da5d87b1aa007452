package com.sysazo.contents.data.gson.sharelog

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 友達情報について定義しています。
 */
data class SharableFriendInfo(
    @SerializedName("userId") val userId: String,
    @SerializedName("displayName") val displayName: String,
    @SerializedName("iconPath") val iconPath: String
    ) : Serializable
