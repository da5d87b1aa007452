package com.sysazo.contents.data.gson.sharelog

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * レスポンスステータス
 */
data class ShareLogResponseStatus(
        @SerializedName("code")
        val code: String,
        @SerializedName("message")
        val message: String
) : Serializable
