package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Spotシェア/個人情報更新のレスポンスデータ.
 */
data class SpotSharePersonalInfoUpdateResponse(
        /**
         * ステータスコード.
         */
        @SerializedName("code")
        val code: String?,
        /**
         * 成否のメッセージ.
         */
        @SerializedName("message")
        val message: String?,
        /**
         * 成否の結果.
         */
        @SerializedName("result")
        val result: Boolean?
) : Serializable
