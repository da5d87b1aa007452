package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * スポット共有追加のレスポンスデータ.
 */
data class SpotShareSpotListAddResponse(
    /**
     * ステータスコード.
     */
    @SerializedName("code")
    val code: String?,
    /**
     * メッセージ.
     */
    @SerializedName("message")
    val message: String?,
    /**
     * 追加した際の結果.
     */
    @SerializedName("result")
    val result: ArrayList<SpotShareSpotData>?
) : Serializable
