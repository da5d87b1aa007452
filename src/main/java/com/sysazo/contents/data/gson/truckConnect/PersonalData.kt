package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 友達連携ユーザの個人情報 (表示名、招待コード照会ではユーザID).
 */
data class PersonalData(
    @SerializedName("displayName") val displayName: String = "",
    @SerializedName("userId") val userId: String = ""
) : Serializable
