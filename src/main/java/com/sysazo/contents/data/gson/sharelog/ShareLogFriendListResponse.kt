package com.sysazo.contents.data.gson.sharelog

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * フレンド一覧Responseクラス
 */
data class ShareLogFriendListResponse(
    @SerializedName("status")
    val status: ShareLogResponseStatus,
    @SerializedName("result")
    val result: ShareLogFriendInfo
) : Serializable
