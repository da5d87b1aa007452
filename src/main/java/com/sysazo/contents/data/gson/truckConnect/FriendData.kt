package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * フレンドデータ
 */
data class FriendData(

    // フレンドのユーザID
    @SerializedName("friendUserId")
    val friendUserId: String,

    // フレンドのサービスタイプ
    @SerializedName("friendServiceType")
    val friendServiceType: String,

    // フレンドのステータス
    @SerializedName("friendStatus")
    val friendStatus: Int,

    // フレンドの表示名
    @SerializedName("displayName")
    val displayName: String,

    // フレンドのメモ
    @SerializedName("note")
    val note: String,

    // 更新日時
    @SerializedName("updateTime")
    val updateTime: String

) : Serializable
