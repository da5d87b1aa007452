package com.sysazo.contents.data.gson.sharelog

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * ログ共有可能なカスタムログリストレスポンスの中のリスト情報
 */
data class ShareLogAccessibleLogInfo(
    @SerializedName("sharableLogList")
    val savedLogList: ArrayList<ShareLogCustomLogInfo>,
    @SerializedName("readableLogList") val sharedLogList: ArrayList<ShareLogCustomLogInfo>
) : Serializable
