/*
 * Gson-mapped status of a response: a code and a message, both defaulting to empty strings, plus
 * the code value that names success.
 */
package com.sysazo.contents.data.gson

import com.google.gson.annotations.SerializedName

/**
 * レスポンス共通ステータス
 */

data class ContentsResponseStatus(
        /** ステータスコード  */
        @SerializedName("code")
        val code: String = "",

        /** ステータスメッセージ  */
        @SerializedName("message")
        val message: String = "") {

    companion object {
        /** ステータスコード 成功時  */
        const val STATUS_CODE_SUCCESS = "SUCCESS"
    }

}
