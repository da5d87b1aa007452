package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 友達連携ユーザの個人情報 (表示名).
 */
data class PersonalData(
    @SerializedName("displayName") val displayName: String
) : Serializable
