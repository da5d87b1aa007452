package com.sysazo.billing

import com.android.billingclient.api.BillingClient.BillingResponseCode

/**
 * Billingに関するリスナー
 */
interface BillingListener {
    /**
     * BillingClientの設定が完了した際に呼ばれます
     *
     * @param responseCode [BillingResponseCode]
     */
    fun onSetupFinished(@BillingResponseCode responseCode: Int)

    /**
     * 購入処理が完了した際に呼ばれます
     *
     * @param responseCode 成否がわかるコード
     * @param message 購入完了メッセージ
     */
    fun onPurchaseFinished(responseCode: BillingContentsResponseCode, message: String?)

    /**
     * 購入処理が失敗した際に呼ばれます
     *
     * @param responseCode [BillingResponseCode]
     */
    fun onPurchaseFailed(@BillingResponseCode responseCode: Int)

    /**
     * 購入履歴の確認再生処理結果を返す
     *
     * @param responseCode 成否がわかるコード
     * @param message 復元完了メッセージ
     * @param isRestoreForPurchase 購入環境の整備のための復元の場合はtrue
     */
    fun onRestoreForPurchaseResponse(
        responseCode: BillingContentsResponseCode,
        message: String?,
        isRestoreForPurchase: Boolean?
    )

    /**
     * 購入履歴の復元結果が返る
     *
     * @param responseCode [BillingResponseCode]
     */
    fun onRestoreResult(@BillingResponseCode responseCode: Int)

    /**
     * 購入の承認処理時にエラーが発生した際に呼ばれます
     */
    fun onPurchaseAcknowledgeError()
}
