package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * スポット共有メンバー追加の結果 (成否と対象のグループID).
 */
data class SpotShareMemberAddResult(
        @SerializedName("isSuccess")
        val isSuccess: Boolean?,
        @SerializedName("groupId")
        val groupId: Int
) : Serializable
