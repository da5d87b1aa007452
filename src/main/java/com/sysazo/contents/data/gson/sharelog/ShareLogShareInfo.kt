package com.sysazo.contents.data.gson.sharelog

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 共有ログ情報(共有相手情報)
 */
data class ShareLogShareInfo (
    @SerializedName("userId")
    val userId: String,
    @SerializedName("displayName")
    val displayName: String,
    @SerializedName("iconPath")
    val iconPath: String,
    @SerializedName("shareDate")
    val shareDate: String
) : Serializable
