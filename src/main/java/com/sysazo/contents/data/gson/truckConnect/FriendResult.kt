package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * フレンドリスト系のAPIの結果
 */
data class FriendResult<T>(

        // 成功か否か
        @SerializedName("isSuccess")
        val isSuccess: Boolean,

        // エラーコード
        @SerializedName("errorCode")
        val errorCode: Int,

        // メッセージ
        @SerializedName("message")
        val message: String,

        // 結果
        @SerializedName("result")
        val result: T

) : Serializable
