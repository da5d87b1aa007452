/*
 * Builds the BILLING_PURCHASE endpoint URL as a string, with no query parameters of its own.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import com.sysazo.contents.url.ContentsUrl

/**
 * アプリ内課金の商品購入リストを取得するURLを作成するクラスです.<br>
 */
class BillingPurchaseUrl
/**
 * コンストラクタ<br>

 * @param context       コンテキスト
 */
(private val context: Context) {

    // Rebuilt from the context on every read; nothing is cached.
    val url: String
        get() = ContentsUrl.BILLING_PURCHASE.getUriBuilder(context).build().toString()
}
