package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * ハッシュID情報
 */
data class HashIdInfo (

    /**
     * ユーザID
     */
    @SerializedName("userId")
    val userId: String,

    /**
     * ハッシュID
     */
    @SerializedName("hashId")
    val hashId: String

) : Serializable
