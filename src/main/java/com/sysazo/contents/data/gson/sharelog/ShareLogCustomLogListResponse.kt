package com.sysazo.contents.data.gson.sharelog

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * カスタムログ一覧レスポンス
 */
data class ShareLogCustomLogListResponse (
    @SerializedName("status")
    val status: ShareLogResponseStatus,
    @SerializedName("result")
    val result: ArrayList<ShareLogCustomLogInfo>
) : Serializable
