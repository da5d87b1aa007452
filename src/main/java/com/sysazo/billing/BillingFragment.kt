/*
 * Runs the billing flow. onCreate creates a BillingHelper with this fragment as its listener, and
 * the start methods issue restore or update requests. The helper's callbacks are turned into
 * toasts, local broadcasts and analytics through the extension functions. startRestoreForPurchase
 * saves productId, inviteInfo and actionType, which are read back when a restore result needs a
 * purchase or analytics. setupFinished starts false and is set true by whichever path finishes
 * setup first.
 */
package com.sysazo.billing

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import broadcast.LocalBroadcastHelper
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.sysazo.local.navitimetruck.R
import com.sysazo.util.MemberUtils
import logging.AppLog

class BillingFragment : Fragment(), BillingListener {

    companion object {
        val TAG: String = BillingFragment::class.java.simpleName
    }

    /**
     * 月額プランか年額プランか
     */
    private var actionType = ""

    /**
     * Null until onCreate runs with an attached activity; every use goes through a safe call, so
     * requests are skipped while it is null.
     */
    private var billingHelper: BillingHelper? = null

    /**
     * 購入処理用SKU
     */
    private var productId = ""

    /**
     * セットアップ処理が終わっているかどうかを制御するフラグ
     */
    private var setupFinished = false

    /**
     * 招待IDを保持する変数
     */
    private var inviteInfo = ""

    /**
     * Bound to the main looper so that toasts posted by the restore handlers run on the UI thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * retainInstance keeps this instance across configuration changes, and with it the saved
     * productId, inviteInfo and setupFinished.
     */
    init {
        /**
         * 画面回転の影響を受けないフラグ
         */
        retainInstance = true
    }

    /**
     * ヘルパーの状態を確認
     * @return サブスクリプションがサポートされている場合はtrue
     */
    private fun isHelperReady(): Boolean {
        // False both when the helper is null and when subscriptions are unsupported.
        return billingHelper?.isSubscriptionSupported == true
    }

    /**
     * 購入履歴の復元を行う
     * @param productId 処理対象のproductId
     * @param actionType 分析用の種別（monthly / yearly）
     * @param inviteInfo 招待ID
     * @param replaceProrationMode 空でない場合はサブスクリプションを更新する
     */
    fun startRestoreForPurchase(
        productId: String,
        inviteInfo: String,
        actionType: String = "",
        replaceProrationMode: String = ""
    ) {

        AppLog.log("BillingCheck: RESTORE_FOR_PURCHASE")
        AppLog.log("BillingCheck: productId=$productId, inviteInfo=$inviteInfo")

        // Fields are stored only after the readiness check, so a rejected call leaves the previous
        // values.
        if ( ! isHelperReady()) {
            showNotSupportedToast()
            return
        }

        this.productId = productId
        this.inviteInfo = inviteInfo
        this.actionType = actionType

        // A non-empty mode updates the existing subscription. An empty one restores with true,
        // where startRestoreOnly passes false.
        if (replaceProrationMode.isNotEmpty()) {
            billingHelper?.updateSubscription(productId, inviteInfo, replaceProrationMode)
        } else {
            billingHelper?.restoreSubscriptions(true)
        }
    }

    /**
     * 購入履歴の復元を行う
     */
    fun startRestoreOnly() {
        AppLog.log("BillingCheck: RESTORE_ONLY")

        if ( ! isHelperReady()) {
            showNotSupportedToast()
            return
        }

        billingHelper?.restoreSubscriptions(false)
    }

    fun setSetupFinished(setupFinished: Boolean) {
        this.setupFinished = setupFinished
    }

    fun isSetupFinished(): Boolean {
        return setupFinished
    }

    fun getActionType(): String {
        return actionType
    }

    fun getBillingHelper(): BillingHelper? {
        return billingHelper
    }

    fun getInviteInfo(): String {
        return inviteInfo
    }

    fun getProductId(): String {
        return productId
    }

    fun getMainHandler(): Handler {
        return mainHandler
    }

    /**
     * True once the activity is detached or the fragment is being removed. Callers return early so
     * that requireActivity, which throws when detached, is not reached.
     */
    fun isFragmentUnavailable(): Boolean {
        return activity == null || isRemoving
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Activityが既に破棄されている場合は処理を終了する
        if (isFragmentUnavailable()) {
            return
        }

        // Skipped above when detached, leaving the helper null so every start call ends in the
        // not-supported toast.
        billingHelper = BillingHelper(requireActivity(), this)

        billingHelper?.queryExistingPurchases()
    }

    override fun onDestroy() {
        // 接続を解除する
        billingHelper?.disconnect()

        // Disconnects before super.onDestroy; with retainInstance this runs on real destruction,
        // not on rotation.
        super.onDestroy()
    }

    override fun onPurchaseAcknowledgeError() {
        showResourceToast(R.string.billing_purchase_acknowledge_error)
    }

    override fun onPurchaseFinished(responseCode: BillingContentsResponseCode, message: String?) {
        // notifyBillingComplete and showToast run before the availability check. The first has its
        // own check, and the finish broadcast below needs the activity.
        notifyBillingComplete(responseCode, false)

        showToast(getPurchaseMessage(responseCode, message))

        if (isFragmentUnavailable()) {
            return
        }
        LocalBroadcastHelper.getInstance(requireActivity()).sendBroadcast(Intent("billing_process_finish"))
    }

    override fun onPurchaseFailed(@BillingResponseCode responseCode: Int) {
        // OK reaching the failure callback is only logged; cancellation and other errors get
        // distinct toasts.
        when (responseCode) {
            BillingResponseCode.USER_CANCELED ->
                showResourceToast(R.string.billing_purchase_cancel)
            BillingResponseCode.OK ->
                AppLog.log("BillingCheck: onPurchaseFailed: 正常終了")
            else ->
                showResourceToast(R.string.billing_purchase_error)
        }
    }

    override fun onRestoreResult(responseCode: Int) {
        // Only a successful restore reports purchase analytics; cancellation and developer errors
        // stay silent.
        when (responseCode) {
            BillingResponseCode.OK ->
                trackPurchaseAnalytics()
            // キャンセル時と開発者エラー時は何もしない
            BillingResponseCode.USER_CANCELED,
            BillingResponseCode.DEVELOPER_ERROR -> {
            }
            else ->
                showResourceToast(R.string.billing_purchase_error)
        }
    }

    override fun onSetupFinished(responseCode: Int) {
        // Activityが既に破棄されている場合は処理を終了する
        if (isFragmentUnavailable()) {
            return
        }

        // A pro member, a failed setup or missing subscription support ends setup here without
        // restoring, sending both the setup-finish and process-finish broadcasts.
        if (MemberUtils.isTruckPro(requireActivity()) || responseCode != BillingResponseCode.OK || !isHelperReady()) {
            setSetupFinished(true)
            LocalBroadcastHelper.getInstance(requireActivity()).sendBroadcast(Intent("billing_setup_finish"))
            LocalBroadcastHelper.getInstance(requireActivity()).sendBroadcast(Intent("billing_process_finish"))
            return
        }

        // setupFinished stays false, so the first restore response is handled as the setup
        // restore.
        billingHelper?.restoreSubscriptions(false)
    }

    override fun onRestoreForPurchaseResponse(
        responseCode: BillingContentsResponseCode,
        message: String?,
        isRestoreForPurchase: Boolean?
    ) {
        AppLog.log("BillingCheck: responseCode=$responseCode, message=$message, isRestoreForPurchase=$isRestoreForPurchase")

        // null is handled like false, as a plain restore.
        if (isRestoreForPurchase == true) {
            handleRestoreForPurchaseResult(responseCode)
        } else if (isRestoreForPurchase == false || isRestoreForPurchase == null) {
            handleRestoreResponse(responseCode, message)
        }
    }
}
