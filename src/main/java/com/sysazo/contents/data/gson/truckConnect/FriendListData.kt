package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * フレンドリスト情報
 */
data class FriendListData(

    // フレンド
    val friends: ArrayList<FriendData> = arrayListOf(),

    // 申請中
    @SerializedName("pending")
    val pendingFrineds: ArrayList<FriendData> = arrayListOf(),

    // 承認待ち
    @SerializedName("requesting")
    val requestingFriends: ArrayList<FriendData> = arrayListOf()

) : Serializable
