package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * フレンドリストを取得するAPIの結果
 */
data class FriendListConnectionResult(

    // 接続の成否
    @SerializedName("isSuccess")
    val isSuccess: Boolean,

    // エラーコード
    @SerializedName("errorCode")
    val errorCode: Int,

    // エラーメッセージ
    @SerializedName("message")
    val message: String,

    // フレンドのリスト情報
    @SerializedName("result")
    val result: FriendListData

) : Serializable
