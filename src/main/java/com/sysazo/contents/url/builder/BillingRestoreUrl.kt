/*
 * Builds the BILLING_RESTORE endpoint URL as a string, with no query parameters of its own.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import com.sysazo.contents.url.ContentsUrl

/**
 * アプリ内課金の復元商品リストを取得するURLを作成するクラスです.<br>
 */
class BillingRestoreUrl
/**
 * コンストラクタ<br>

 * @param context       コンテキスト
 */
(private val context: Context) {

    // Rebuilt from the context on every read; nothing is cached.
    val url: String
        get() = ContentsUrl.BILLING_RESTORE.getUriBuilder(context).build().toString()
}
