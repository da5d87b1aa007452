package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * スポット共有グループ退会の結果 (成否と対象のグループID).
 */
data class SpotShareMemberLeaveResult(
        @SerializedName("isSuccess")
        val isSuccess: Boolean?,
        @SerializedName("groupId")
        val groupId: Int
) : Serializable
