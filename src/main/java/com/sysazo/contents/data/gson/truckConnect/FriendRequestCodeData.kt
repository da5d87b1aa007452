package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 友達申請用のコード情報
 */
data class FriendRequestCodeData(

    // ユーザID
    @SerializedName("sysazoId")
    val sysazoId: String,

    // サービスタイプ
    @SerializedName("ServiceType")
    val ServiceType: String,

    // 招待コード
    @SerializedName("inviteCode")
    val inviteCode: String,

    // 登録日時
    @SerializedName("registerTime")
    val registerTime: String

) : Serializable
