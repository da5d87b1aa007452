package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * スポット共有更新のレスポンスデータ.
 */
data class SpotShareSpotUpdate(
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
         * 更新した結果.
         */
        @SerializedName("result")
        val result: SpotShareSpotData?
) : Serializable
