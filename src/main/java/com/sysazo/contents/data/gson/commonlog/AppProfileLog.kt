/*
 * Holds a log record that Gson serializes under snake_case keys. createAmazonTraceId only returns
 * a string and does not set amznTraceId, which stays empty unless assigned.
 */
package com.sysazo.contents.data.gson.commonlog

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AppProfileLog(
        @SerializedName("amzn_trace_id")
        var amznTraceId: String = "",

        @SerializedName("type")
        var type: String = "",

        @SerializedName("action")
        var action: String = "",

        @SerializedName("server_group")
        val serverGroup: String = "android_truckapp_aws_prod",

        @SerializedName("params")
        var params: String? = null
) : Serializable {

    /*
     * amazonTraceIdの作成
     * フォーマット：1-{現在時刻(msec)}-truck-android-{uuid}
     */
    fun createAmazonTraceId(uuid: String): String {
        // The timestamp is read on each call, so repeated calls differ; for example, uuid "abc" at
        // 5000 ms gives "1-5000-truck-android-abc".
        return "1-${System.currentTimeMillis()}-truck-android-$uuid"
    }
}
