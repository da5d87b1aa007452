/*
 * Serializable purchase result; the raw status text stays private and is exposed only as a
 * ContentsPurchaseStatus.
 */
package com.sysazo.billing

import java.io.Serializable

/**
 * 商品購入情報
 */
data class ContentsPurchaseData(
    private val status: String,
    val message: String
) : Serializable {

    /**
     * レスポンスステータスコード
     */
    fun getContentsPurchaseStatus(): ContentsPurchaseStatus {
        // Exact text match; unknown status makes first throw NoSuchElementException.
        return ContentsPurchaseStatus.values().first { it.status == status }
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
