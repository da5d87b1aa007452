package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 友達申請用のコードを取得するAPIの結果
 */
data class FriendRequestCodeConnectionResult(

    // 接続の成否
    @SerializedName("isSuccess")
    val isSuccess: Boolean,

    // エラーコード
    @SerializedName("errorCode")
    val errorCode: Int,

    // エラーメッセージ
    @SerializedName("message")
    val message: String,

    // 結果
    @SerializedName("result")
    val result: FriendRequestCodeData

) : Serializable
