package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * スポット共有削除のレスポンスデータ.
 */
data class SpotShareSpotRemoveResponse(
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
         * 削除した際の結果.
         */
        @SerializedName("result")
        val result: SpotShareSpotData?
) : Serializable
