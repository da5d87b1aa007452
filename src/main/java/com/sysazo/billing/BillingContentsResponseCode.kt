package com.sysazo.billing

/**
 * [BillingResponseCode]を、当アプリ用にラッピングしたレスポンスコード
 */
enum class BillingContentsResponseCode {
    /**
     * 成功
     */
    BILLING_RESULT_OK,

    /**
     * エラー
     */
    BILLING_RESULT_ERROR,

    /**
     * 期限切れ
     */
    BILLING_RESULT_EXPIRED,

    /**
     * 他の Google アカウントで購入済み
     */
    BILLING_OTHER_PURCHASED,

    /**
     * 購入なし
     */
    BILLING_NO_ORDER
}
