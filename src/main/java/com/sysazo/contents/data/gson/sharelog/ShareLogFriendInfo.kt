package com.sysazo.contents.data.gson.sharelog

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * フレンド情報
 */
data class ShareLogFriendInfo(
    @SerializedName("sharingFriendList")
    val sharingFriendList: List<SharingFriendInfo>,
    @SerializedName("sharableFriendList")
    val sharableFriendList: List<SharableFriendInfo>
) : Serializable
