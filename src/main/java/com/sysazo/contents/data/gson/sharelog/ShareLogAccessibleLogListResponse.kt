package com.sysazo.contents.data.gson.sharelog

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * ログ共有可能なカスタムログリストレスポンス
 */
data class ShareLogAccessibleLogListResponse(
    @SerializedName("status") val status: ShareLogResponseStatus,
    @SerializedName("result") val result: ShareLogAccessibleLogInfo
) : Serializable
