/*
 * Wraps the Google Play Billing client for buying, restoring and switching subscriptions, and
 * reports each result to the server and then to a BillingListener. For a purchase,
 * launchPurchaseFlow looks up the product details and starts the billing flow. The result comes
 * back in onPurchasesUpdated, which acknowledges the bought items on an IO coroutine and then
 * POSTs their JSON and signatures to the purchase URL. Restore and subscription change both run
 * queryPurchasesAsync. Before that call they set the mutable fields operationType, productType,
 * productId, inviteInfo and replaceProrationMode, because onQueryPurchasesResponse reads those
 * fields to choose its branch. The connection that the other billingClient calls rely on is opened
 * by queryExistingPurchases.
 */
package com.sysazo.billing

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.gson.JsonArray
import com.sysazo.contents.url.builder.BillingPurchaseUrl
import com.sysazo.contents.url.builder.BillingRestoreUrl
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLog

/**
 * ビリングヘルパークラス
 */
class BillingHelper(
    private val activity: Activity,
    private val listener: BillingListener
) : PurchasesUpdatedListener, BillingClientStateListener, PurchasesResponseListener {

    // 購入
    private var purchaseRequest: GsonRequest<ContentsPurchaseData>? = null

    // リストア
    private var restoreRequest: GsonRequest<ContentsPurchaseData>? = null

    /**
     * This helper is registered as the PurchasesUpdatedListener, so the outcome of every
     * launchBillingFlow call made below arrives at onPurchasesUpdated.
     */
    private val billingClient =
        BillingClient.newBuilder(activity)
            .enablePendingPurchases()
            .setListener(this)
            .build()

    // 操作種別
    private var operationType: OperationType? = null

    // 購入処理のプロダクトタイプ
    private var queryProductType: String = ""

    // プロダクトタイプ
    private var productType: String = ""

    // 商品ID
    private var productId: String = ""

    // 紹介コード
    private var inviteInfo: String? = null

    // サブスク切り替え時の補正モード
    private var replaceProrationMode: String? = null

    /**
     * Any code other than OK, such as a user cancellation, goes straight to onPurchaseFailed, and
     * no acknowledgement or server call is made.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        AppLog.debug("BillingCheck: BillingClient#launchBillingFlow: responseCode=${billingResult.responseCode}, purchases=$purchases")

        val responseCode = billingResult.responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            onPurchasesUpdatedSuccess(responseCode, purchases)
        } else {
            listener.onPurchaseFailed(responseCode)
        }
    }

    private fun onPurchasesUpdatedSuccess(
        responseCode: Int,
        purchases: List<Purchase>?
    ) {
        // A null list does nothing at all, and the listener is not called.
        purchases?.run {
            // Only items in the PURCHASED state go on, so pending items are neither acknowledged
            // nor sent. If none are left, acknowledge still succeeds with an empty list and a POST
            // with empty arrays is sent.
            val nonConsumables = purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }

            fun onAcknowledged(acknowledgedList: List<Purchase>) {
                // This runs with the OK code from the billing flow as soon as acknowledgement
                // succeeds, before the server request is even built.
                listener.onRestoreResult(responseCode)

                val requestUrl = BillingPurchaseUrl(activity).url
                // If createPostInstance returns null, purchaseRequest stays null, nothing is sent
                // and the listener hears nothing more.
                purchaseRequest =
                    GsonRequest.createPostInstance(
                        activity, requestUrl, ContentsPurchaseData::class.java
                    )?.apply {
                        setPostData(
                            buildRequestParams(
                                purchases = acknowledgedList,
                                type = OperationType.PURCHASE_FLOW,
                                invite = inviteInfo
                            )
                        )
                        // The listener captures queryProductType as it is now, which is the type
                        // set by the most recent launchPurchaseFlow call.
                        setRequestListener(newPurchaseListener(queryProductType))
                        start(activity)
                    }
            }

            fun onFailed() {
                listener.onPurchaseAcknowledgeError()
            }

            acknowledge(nonConsumables, { onAcknowledged(it) }, { onFailed() })
        }
    }

    /**
     * The loop runs on a new IO-dispatcher coroutine, so both callbacks run off the main thread.
     * Each purchase is awaited before the next one starts, so the output keeps the input order.
     */
    private fun acknowledge(
        nonConsumables: List<Purchase>,
        onAcknowledged: (List<Purchase>) -> Unit,
        onError: () -> Unit,
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            // 未承認の商品を承認して、すべて含んだ状態で応答を返す。
            // 1つでも失敗したらエラーを返す。
            val acknowledgedPurchases = mutableListOf<Purchase>()
            // A failure does not stop the loop, so later purchases are still acknowledged with
            // Play. For example, with three items where the second fails, the first and third are
            // acknowledged, but onError is called and the list is dropped.
            var hasError = false
            for (nonConsumable in nonConsumables) {
                if (nonConsumable.isAcknowledged) {
                    // 承認済の場合はそのまま追加
                    acknowledgedPurchases.add(nonConsumable)
                } else {
                    try {
                        // 未承認の場合は承認させる
                        val acknowledged = acknowledgePurchaseAwait(nonConsumable)
                        acknowledgedPurchases.add(acknowledged)
                    } catch (e: BillingException) {
                        hasError = true
                    }
                }
            }
            if (hasError) {
                onError.invoke()
            } else {
                onAcknowledged.invoke(acknowledgedPurchases)
            }
        }
    }

    /**
     * Suspends until PurchaseTokenCallback resumes it and returns the same Purchase object it was
     * given, so that object's isAcknowledged value is still the one it had before the call.
     */
    private suspend fun acknowledgePurchaseAwait(nonConsumable: Purchase): Purchase =
        suspendCoroutine { continuation ->
            val params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(nonConsumable.purchaseToken)
                .build()
            billingClient.acknowledgePurchase(params, PurchaseTokenCallback(continuation, nonConsumable))
        }

    /**
     * Bridges the acknowledgement callback to the suspended coroutine: an OK code resumes with the
     * purchase, and any other code makes acknowledgePurchaseAwait throw BillingException, which
     * acknowledge catches.
     */
    private class PurchaseTokenCallback(
        private val continuation: Continuation<Purchase>,
        private val purchase: Purchase
    ) : AcknowledgePurchaseResponseListener {

        override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
            val responseCode = billingResult.responseCode
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                continuation.resume(purchase)
            } else {
                continuation.resumeWithException(BillingException())
            }
        }
    }

    class BillingException : Exception()

    /**
     * The setup response code is passed on unchanged, and OK means the connection started by
     * queryExistingPurchases is ready.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        listener.onSetupFinished(billingResult.responseCode)
    }

    override fun onBillingServiceDisconnected() {
        // GooglePlayとの接続が切れた場合
    }

    /**
     * The branch depends on the operationType set by the last restore or update call. A null or
     * PURCHASE_FLOW value does nothing, and an INAPP restore returns without notifying anyone.
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        AppLog.debug("BillingCheck: BillingClient#queryPurchase: responseCode=${billingResult.responseCode}, debug=${billingResult.debugMessage}, purchaseList=${purchases}")
        when (operationType) {
            OperationType.RESTORE_FLOW, OperationType.RESTORE_FOR_PURCHASE_FLOW -> {
                if (productType == BillingClient.SkuType.INAPP) {
                    return
                }
                if (productType == BillingClient.SkuType.SUBS) {
                    handleRestoreQuery(billingResult, purchases)
                }
            }
            OperationType.UPDATE_SUBSCRIPTION_FLOW -> {
                // The update branch does not check billingResult. It takes the token of the first
                // purchase returned, and if the list is empty the token is null, so
                // launchPurchaseFlow does a plain purchase with no SubscriptionUpdateParams.
                purchaseSubscription(productId, inviteInfo ?: "", purchases.firstOrNull()?.purchaseToken, replaceProrationMode)
            }
            else -> {}
        }
    }

    /**
     * Closes the Play connection and cancels whichever of the two server requests exist. An
     * acknowledge coroutine that is already running is not touched.
     */
    fun disconnect() {
        billingClient.endConnection()
        purchaseRequest?.cancel()
        restoreRequest?.cancel()
    }

    /**
     * Asks the client every time the property is read, so the answer depends on the connection
     * being set up.
     */
    val isSubscriptionSupported: Boolean
        get() {
            val responseCode = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode
            return responseCode == BillingClient.BillingResponseCode.OK
        }

    fun purchaseSubscription(productId: String, inviteInfo: String, token: String?, replaceMode: String?) {
        launchPurchaseFlow(BillingClient.SkuType.SUBS, productId, inviteInfo, token, replaceMode)
    }

    /**
     * This only opens the connection. The result arrives in onBillingSetupFinished, and no
     * purchases are queried here.
     */
    fun queryExistingPurchases() {
        billingClient.startConnection(this)
    }

    private fun launchPurchaseFlow(
        @BillingClient.SkuType productType: String,
        productId: String,
        inviteInfo: String,
        token: String?,
        replaceProrationMode: String?
    ) {
        // Stored in a field because the later onPurchasesUpdated path builds its
        // PurchaseQueryListener from it. Each launch overwrites it.
        queryProductType = productType

        this.inviteInfo = inviteInfo
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId)
            .setProductType(productType)
            .build()
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(listOf(product))
            .build()

        // Both a non-OK code and an empty list report failure. In the empty case the code passed
        // on is the OK code itself, so the listener receives onPurchaseFailed(OK).
        billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
            AppLog.debug("BillingCheck: BillingClient#queryProductDetailsAsync: responseCode=${billingResult.responseCode}, productDetailsList=$productDetailsList")
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                listener.onPurchaseFailed(billingResult.responseCode)
                return@queryProductDetailsAsync
            }

            if (productDetailsList.isEmpty()) {
                listener.onPurchaseFailed(billingResult.responseCode)
                return@queryProductDetailsAsync
            }

            // サブスクのオファートークンを準備
            val productDetails = productDetailsList.first()
            // Uses the first subscription offer. For a product with no subscription offers the
            // token is null, and an empty string is set instead.
            val offerToken = productDetails.subscriptionOfferDetails?.first()?.offerToken

            // 購入フロー設定
            val purchaseParams =
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(offerToken ?: "")
                    .build()
            val builder = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(purchaseParams))

            // サブスクの切り替え時の補正モードを指定
            if (replaceProrationMode != null && !token.isNullOrEmpty()) {
                // The mode string is matched by enum name, so "DEFERRED" gives 4 and
                // "IMMEDIATE_WITH_TIME_PRORATION" gives 1. An unknown name reports ERROR and no
                // billing flow is launched.
                val mode = BillingProrationMode.numberOf(replaceProrationMode) ?: run {
                    listener.onPurchaseFailed(BillingClient.BillingResponseCode.ERROR)
                    return@queryProductDetailsAsync
                }

                builder.setSubscriptionUpdateParams(
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(token)
                        .setReplaceProrationMode(mode)
                        .build())
            }

            // Launch the billing flow
            billingClient.launchBillingFlow(activity, builder.build())
        }
    }

    fun restoreSubscriptions(restoreForPurchase: Boolean) {
        restorePurchases(BillingClient.SkuType.SUBS, restoreForPurchase)
    }

    /**
     * This only stores the request and queries the current purchases. The billing flow itself is
     * started later, from onQueryPurchasesResponse.
     */
    fun updateSubscription(productId: String, inviteInfo: String, replaceProrationMode: String) {
        startSubscriptionUpdateFlow(BillingClient.SkuType.SUBS,productId, inviteInfo, replaceProrationMode)
    }

    private fun startSubscriptionUpdateFlow(@BillingClient.SkuType productType: String, productId: String, inviteInfo: String, replaceProrationMode: String) {
        // These fields must be set before the async query, because the callback reads them instead
        // of receiving them as arguments.
        operationType = OperationType.UPDATE_SUBSCRIPTION_FLOW

        this.productId = productId
        this.productType = productType
        this.inviteInfo = inviteInfo
        this.replaceProrationMode = replaceProrationMode

        val params = QueryPurchasesParams.newBuilder()
            .setProductType(productType)
            .build()
        billingClient.queryPurchasesAsync(params, this)
    }

    /**
     * サブスクリプション切り替え時、補正指定
     */
    private enum class BillingProrationMode(val number: Int) {
        // 不明。有効な切り替えモードを検出できない場合に使用
        UNKNOWN_SUBSCRIPTION_UPGRADE_DOWNGRADE_POLICY(0),

        // プランの切り替えが即時行われ、契約の残り期間に比例して、差額が発生する
        IMMEDIATE_WITH_TIME_PRORATION(1),

        // プランの切り替えがすぐに行われ、その新しい料金が請求され、課金は即時に行われる
        IMMEDIATE_AND_CHARGE_PRORATED_PRICE(2),

        // プランの切り替えはすぐに行われるが、開始時間は次の請求サイクルに変更される
        IMMEDIATE_WITHOUT_PRORATION(3),

        // 次の請求サイクル時(契約期間終了時)に契約を切り替え、それまでは現在のプランが継続
        DEFERRED(4);

        companion object {
            /**
             * Compares exact, case-sensitive constant names, not numbers, so "deferred" or "4"
             * returns null.
             */
            fun numberOf(name: String): Int? = values().find { it.name == name }?.number
        }
    }

    /**
     * The flag chooses between RESTORE_FOR_PURCHASE and RESTORE_ONLY. That choice both drives the
     * later callback and is sent to the server as the operationType value.
     */
    private fun restorePurchases(productType: String, restoreForPurchase: Boolean) {
        this.productType = productType
        operationType = if (restoreForPurchase) {
            OperationType.RESTORE_FOR_PURCHASE_FLOW
        } else {
            OperationType.RESTORE_FLOW
        }

        val params = QueryPurchasesParams.newBuilder()
            .setProductType(productType)
            .build()
        billingClient.queryPurchasesAsync(params, this)
    }

    /**
     * On OK, every purchase the query returned is POSTed to the restore URL, without filtering by
     * state and without acknowledging anything. Any other code reports BILLING_RESULT_ERROR with a
     * null message and a null flag.
     */
    private fun handleRestoreQuery(queryResult: BillingResult, purchases: List<Purchase>?) {
        if (queryResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val requestUrl = BillingRestoreUrl(activity).url
            restoreRequest =
                GsonRequest.createPostInstance(activity, requestUrl, ContentsPurchaseData::class.java)
                    ?.also {
                        val requestType = operationType ?: OperationType.RESTORE_FLOW
                        it.setPostData(buildRequestParams(purchases, requestType, inviteInfo))

                        // The flag is true only for RESTORE_FOR_PURCHASE_FLOW and is handed to
                        // RestoreQueryListener as its restoreForPurchase value.
                        val isRestoreOnly = operationType == OperationType.RESTORE_FOR_PURCHASE_FLOW
                        it.setRequestListener(newRestoreListener(productType, isRestoreOnly))
                        it.start(activity)
                    }
        } else {
            listener.onRestoreForPurchaseResponse(BillingContentsResponseCode.BILLING_RESULT_ERROR, null, null)
        }
    }

    /**
     * Puts each purchase's raw JSON and signature into parallel lists, in the same order, as form
     * fields.
     */
    private fun buildRequestParams(
        purchases: List<Purchase>?,
        type: OperationType,
        invite: String?
    ): HashMap<String, String> {
        val params = HashMap<String, String>()
        val purchaseDataList = mutableListOf<String>()
        purchases?.forEach {
            purchaseDataList.add(it.originalJson)
        }
        // This uses Kotlin's list toString, so two purchases give "[{...}, {...}]" joined by a
        // comma and a space, with no extra quoting. A null list gives "[]".
        params["purchaseDataList"] = purchaseDataList.toString()
        // Gson's JsonArray quotes each element, so the signatures become a proper JSON array such
        // as ["s1","s2"], or [] when purchases is null.
        val signatures = JsonArray().apply {
            purchases?.forEach {
                add(it.signature)
            }
        }
        params["signatures"] = signatures.toString()
        // Sends the wire name, for example "PURCHASE" for PURCHASE_FLOW or "RESTORE_ONLY" for
        // RESTORE_FLOW.
        params["operationType"] = type.value
        // A missing invite is sent as an empty string, never omitted.
        params["invite"] = invite ?: ""
        return params
    }

    private fun newPurchaseListener(productType: String) =
        PurchaseQueryListener(productType)

    /**
     * Turns the purchase POST outcome into a BillingContentsResponseCode. Content errors and HTTP
     * errors both become BILLING_RESULT_ERROR with no message, and start and cancel events are not
     * reported.
     */
    inner class PurchaseQueryListener(private val productType: String) :
        GsonRequest.GsonListener<ContentsPurchaseData> {

        override fun onStartRequest() {
            // no-op
        }

        override fun onComplete(result: ContentsPurchaseData?) {
            // A null result gives a null status, which the mapping below turns into
            // BILLING_RESULT_ERROR.
            val billingResult = result?.getContentsPurchaseStatus().toBillingResponseCode()
            notifyPurchaseResult(billingResult,result?.message)
        }

        override fun onContentsFail(value: ContentsErrorValue?) {
            notifyPurchaseResult(BillingContentsResponseCode.BILLING_RESULT_ERROR, null)
        }

        override fun onHttpFail(status: HttpErrorStatus?) {
            notifyPurchaseResult(BillingContentsResponseCode.BILLING_RESULT_ERROR, null)
        }

        override fun onCancel() {
            // no-op
        }

        private fun notifyPurchaseResult(
            billingResult: BillingContentsResponseCode,
            message: String?
        ) {
            // Only SUBS purchases reach the listener. Results for any other product type are
            // dropped.
            if (productType == BillingClient.SkuType.SUBS) {
                listener.onPurchaseFinished(billingResult, message)
            } else {
                // nop
            }
        }
    }

    private fun newRestoreListener(productType: String, isRestoreOnly: Boolean) =
        RestoreQueryListener(productType, isRestoreOnly)

    /**
     * Same mapping as PurchaseQueryListener, but results go to onRestoreForPurchaseResponse
     * together with the restoreForPurchase flag.
     */
    inner class RestoreQueryListener(private val productType: String, private val restoreForPurchase: Boolean) :
        GsonRequest.GsonListener<ContentsPurchaseData> {

        override fun onStartRequest() {
            // no-op
        }

        override fun onComplete(result: ContentsPurchaseData?) {
            notifyRestoreResult(result?.getContentsPurchaseStatus().toBillingResponseCode(),result?.message)
        }

        override fun onContentsFail(value: ContentsErrorValue?) {
            notifyRestoreResult(BillingContentsResponseCode.BILLING_RESULT_ERROR, null)
        }

        override fun onHttpFail(status: HttpErrorStatus?) {
            notifyRestoreResult(BillingContentsResponseCode.BILLING_RESULT_ERROR, null)
        }

        override fun onCancel() {
            // no-op
        }

        private fun notifyRestoreResult(
            billingResult: BillingContentsResponseCode,
            message: String?
        ) {
            // As with purchases, only SUBS restores are reported.
            if (productType == BillingClient.SkuType.SUBS) {
                listener.onRestoreForPurchaseResponse(billingResult, message, restoreForPurchase)
            } else {
                // nop
            }
        }
    }

    companion object {
        const val MAX_COUNT = 8
    }

    /**
     * PURCHASE and RESTORE both count as success. A null status or any status not listed maps to
     * BILLING_RESULT_ERROR.
     */
    private fun ContentsPurchaseStatus?.toBillingResponseCode(): BillingContentsResponseCode =
        when (this) {
            ContentsPurchaseStatus.PURCHASE -> BillingContentsResponseCode.BILLING_RESULT_OK
            ContentsPurchaseStatus.RESTORE -> BillingContentsResponseCode.BILLING_RESULT_OK
            ContentsPurchaseStatus.OTHER_PURCHASED -> BillingContentsResponseCode.BILLING_OTHER_PURCHASED
            ContentsPurchaseStatus.EXPIRED -> BillingContentsResponseCode.BILLING_RESULT_EXPIRED
            ContentsPurchaseStatus.NO_RECEIPT -> BillingContentsResponseCode.BILLING_NO_ORDER
            else -> BillingContentsResponseCode.BILLING_RESULT_ERROR
        }

    /**
     * 処理種別
     */
    private enum class OperationType(val value: String) {
        /** 購入フロー(購入) */
        PURCHASE_FLOW("PURCHASE"),

        /** 購入フロー(復元) */
        RESTORE_FOR_PURCHASE_FLOW("RESTORE_FOR_PURCHASE"),

        /** 復元フロー */
        RESTORE_FLOW("RESTORE_ONLY"),

        /** サブスクの切り替え */
        UPDATE_SUBSCRIPTION_FLOW("UPDATE_SUBSCRIPTION")
    }
}
