/*
 * Extension helpers that turn BillingFragment results into toasts, local broadcasts, follow-up
 * purchases and analytics events. Both restore handlers follow the same pattern. The first
 * response after setup sets the fragment's setupFinished flag and sends the setup-restore
 * broadcast without a toast. Later responses send the ordinary completion broadcast and post a
 * toast through the fragment's main-thread Handler. All state is read through the fragment's
 * getters, so productId and inviteInfo must be stored before a restore-for-purchase result
 * arrives.
 */
package com.sysazo.billing

import android.content.Intent
import android.os.Bundle
import broadcast.LocalBroadcastHelper
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.FirebaseRetention
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.net.RequestHeader
import com.sysazo.util.DateUtils

/**
 * Collects the retention day (as an int under "date" and again as text under "content"), the
 * difference from DateUtils.daysSince for the first active date, and the stored invite info.
 */
private fun BillingFragment.buildAnalyticsBundle(): Bundle {
    val bundle = Bundle()
    val retentionDay = FirebaseRetention(activity).getRetentionDay()
    val firstActiveDate = RequestHeader.getFirstActiveDate(activity)
    val firstActiveDiff = DateUtils.daysSince(firstActiveDate, DateUtils.DateFormat.DATETIME_UNIT_SECOND2)
    bundle.putInt("date", retentionDay)
    bundle.putString("content", retentionDay.toString())
    bundle.putString("nt_date_from_first_launch", firstActiveDiff.toString())
    bundle.putString("source", getInviteInfo())
    return bundle
}

/**
 * Returns null when the fragment has no context. OK and NO_ORDER use fixed strings. Any other code
 * shows the given message, or the generic purchase error when it is null, so EXPIRED with message
 * "x" yields "x".
 */
internal fun BillingFragment.getPurchaseMessage(
    responseCode: BillingContentsResponseCode,
    message: String?
): String? {
    if (context == null) {
        return null
    }
    return when {
        responseCode == BillingContentsResponseCode.BILLING_RESULT_OK ->
            getString(R.string.billing_purchase_ok)
        responseCode == BillingContentsResponseCode.BILLING_NO_ORDER ->
            getString(R.string.billing_restore_noorder)
        message == null ->
            getString(R.string.billing_purchase_contents_error)
        else -> message
    }
}

/**
 * EXPIRED and NO_ORDER give null, so no toast is shown; for those codes the caller starts a
 * purchase instead.
 */
internal fun BillingFragment.getRestoreForPurchaseMessage(
    responseCode: BillingContentsResponseCode
): String? {
    return when (responseCode) {
        BillingContentsResponseCode.BILLING_RESULT_OK ->
            getString(R.string.billing_restore_for_purchase_ok)
        BillingContentsResponseCode.BILLING_OTHER_PURCHASED ->
            getString(R.string.billing_restore_for_purchase_other_purchased)
        BillingContentsResponseCode.BILLING_RESULT_ERROR ->
            getString(R.string.billing_restore_error)
        else -> null
    }
}

/**
 * Uses the same selection as getPurchaseMessage, but with restore strings, and never returns null.
 * It has no context check, so it relies on the caller's availability check.
 */
internal fun BillingFragment.getRestoreMessage(
    responseCode: BillingContentsResponseCode,
    message: String?
): String {
    return when {
        responseCode == BillingContentsResponseCode.BILLING_RESULT_OK ->
            getString(R.string.billing_restore_ok)
        responseCode == BillingContentsResponseCode.BILLING_NO_ORDER ->
            getString(R.string.billing_restore_noorder)
        message == null ->
            getString(R.string.billing_restore_error)
        else -> message
    }
}

/**
 * Broadcasts only on success; isSetupRestore chooses between the setup-restore and the ordinary
 * completion action, and any other code sends nothing.
 */
internal fun BillingFragment.notifyBillingComplete(
    responseCode: BillingContentsResponseCode,
    isSetupRestore: Boolean
) {
    // Activityが既に破棄されている場合は処理を終了する
    if (isFragmentUnavailable()) {
        return
    }
    if (responseCode == BillingContentsResponseCode.BILLING_RESULT_OK) {
        if (isSetupRestore) {
            LocalBroadcastHelper.getInstance(requireActivity()).sendBroadcast(Intent("billing_setup_restore_complete"))
        } else {
            LocalBroadcastHelper.getInstance(requireActivity()).sendBroadcast(Intent("billing_complete"))
        }
    }
}

internal fun BillingFragment.handleRestoreForPurchaseResult(
    responseCode: BillingContentsResponseCode
) {
    val activity = getActivity()
    if (activity == null) {
        return
    }
    // The first result after setup is treated as the setup restore and shown silently; setting the
    // flag here sends every later result down the toast branch.
    if (! isSetupFinished()) {
        setSetupFinished(true)
        notifyBillingComplete(responseCode, true)
    } else {
        notifyBillingComplete(responseCode, false)
        getMainHandler().post {
            val message = getRestoreForPurchaseMessage(responseCode)
            if (message != null) {
                TruckToast.show(activity, message, TruckToast.Duration.LENGTH_SHORT)
            }
        }
    }
    // All five codes are listed. Final outcomes end the process, while EXPIRED and NO_ORDER go on
    // to buy with the productId and inviteInfo saved by startRestoreForPurchase.
    when (responseCode) {
        BillingContentsResponseCode.BILLING_RESULT_OK,
        BillingContentsResponseCode.BILLING_OTHER_PURCHASED,
        BillingContentsResponseCode.BILLING_RESULT_ERROR -> {
            LocalBroadcastHelper.getInstance(activity).sendBroadcast(Intent("billing_process_finish"))
        }
        BillingContentsResponseCode.BILLING_RESULT_EXPIRED,
        BillingContentsResponseCode.BILLING_NO_ORDER ->{
            getBillingHelper()?.purchaseSubscription(getProductId(), getInviteInfo(), null, null)
        }
    }
}

internal fun BillingFragment.handleRestoreResponse(
    responseCode: BillingContentsResponseCode,
    message: String?
) {
    // Activityが既に破棄されている場合は処理を終了する
    if (isFragmentUnavailable()) {
        return
    }

    if (! isSetupFinished()) {
        setSetupFinished(true)
        notifyBillingComplete(responseCode, true)
    } else {
        notifyBillingComplete(responseCode, false)
        getMainHandler().post {
            TruckToast.show(
                getActivity(),
                getRestoreMessage(responseCode, message),
                TruckToast.Duration.LENGTH_SHORT
            )
        }
    }
    // Unlike the purchase path, the finish broadcast is sent for every code, and the toast always
    // has text.
    LocalBroadcastHelper.getInstance(requireActivity()).sendBroadcast(Intent("billing_process_finish"))
}

/**
 * The general Google Play event is always sent. An actionType of "monthly" or "yearly" adds its
 * plan event, and an empty or other value adds none.
 */
internal fun BillingFragment.trackPurchaseAnalytics() {
    val bundle = buildAnalyticsBundle()
    val billingAnalytics = TruckAnalytics.BillingAnalytics
    billingAnalytics.sendGooglePlayBilling(bundle)
    when (getActionType()) {
        "monthly" ->
            billingAnalytics.sendMonthlyBilling(bundle)
        "yearly" ->
            billingAnalytics.sendYearlyBilling(bundle)
    }
}

internal fun BillingFragment.showNotSupportedToast() {
    TruckToast.show(
        getActivity(),
        R.string.billing_not_supported,
        TruckToast.Duration.LENGTH_LONG
    )
}

internal fun BillingFragment.showResourceToast(stringId: Int) {
    showToast(getString(stringId))
}

/**
 * Null is skipped, which in practice only getPurchaseMessage produces here, since getString
 * returns non-null.
 */
internal fun BillingFragment.showToast(message: String?) {
    if (message == null) {
        return
    }

    TruckToast.show(
        getActivity(),
        message,
        TruckToast.Duration.LENGTH_SHORT
    )
}
