package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * スポット共有のレスポンスのステータスデータ.
 *
 * @param code サーバステータス
 * @param message サーバからのメッセージ
 */
data class TruckConnectResponseStatus(
        @SerializedName("code") @Expose val code: String,
        @SerializedName("message") @Expose val message: String
) : Serializable
