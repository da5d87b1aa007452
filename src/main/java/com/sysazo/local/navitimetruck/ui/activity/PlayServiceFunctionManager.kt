/*
 * Starts and stops Play-services-backed features for one FragmentActivity. It registers the FCM
 * token when none has been sent, and keeps one headless BillingFragment attached under
 * BillingFragment.TAG. createPlayServiceFunction returns bit flags that tell the caller what was
 * started, and destroyPlayServiceFunction removes the billing fragment again. Both public methods
 * and both helpers first check that the support FragmentManager has not saved its state, because
 * committing a fragment transaction after that throws.
 */
package com.sysazo.local.navitimetruck.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.sysazo.billing.BillingFragment
import com.sysazo.firebase.FcmTokenManager
import com.sysazo.util.PlayServicesChecker
import logging.AppLog

/**
 * Play Service関連の機能をまとめたクラス
 */
class PlayServiceFunctionManager(private val activity: FragmentActivity) {
    fun createPlayServiceFunction(): Int {
        // Once state is saved, nothing is started and 0 is returned.
        if (isDestroyedActivity) {
            return CREATE_ACTION_NONE
        }

        if (!PlayServicesChecker.checkPlayServices(activity)) {
            return CREATE_ACTION_NONE
        }

        var action = CREATE_ACTION_NONE
        val fcmTokenManager = FcmTokenManager(activity)
        AppLog.log("FCMトークン：" + fcmTokenManager.token)
        AppLog.log("FCMトークン送信済みか：" + fcmTokenManager.hasToken())
        // Registration runs only while hasToken() is false, so later calls skip it. With
        // registration the result is 3 or 2 = 3; without it the result is just 2.
        if (!fcmTokenManager.hasToken()) {
            fcmTokenManager.registerToken()
            action = action or CREATE_ACTION_FCM_REGISTER
        }

        // Called on every run; the tag lookup in attachPlayBillingFragment keeps it to a single
        // instance.
        attachPlayBillingFragment()
        action = action or CREATE_ACTION_BILLING_CHECK
        return action
    }

    fun destroyPlayServiceFunction() {
        if (isDestroyedActivity) {
            return
        }

        detachPlayBillingFragment()
    }

    /**
     * True when there is no fragment manager or its state is already saved; both public methods
     * then do nothing.
     */
    private val isDestroyedActivity: Boolean
        get() {
            val fragmentManager = fragmentManager
            return fragmentManager == null || fragmentManager.isStateSaved
        }

    private fun attachPlayBillingFragment() {
        val fragmentManager = fragmentManager
        if (fragmentManager == null || fragmentManager.isStateSaved) {
            return
        }

        // The tag lookup stops a second BillingFragment from being added when
        // createPlayServiceFunction runs again.
        if (fragmentManager.findFragmentByTag(BillingFragment.TAG) == null) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.add(BillingFragment(), BillingFragment.TAG)
            fragmentTransaction.commit()
        }
    }

    private fun detachPlayBillingFragment() {
        val fragmentManager = fragmentManager
        if (fragmentManager == null || fragmentManager.isStateSaved) {
            return
        }

        val billingFragment: Fragment? = fragmentManager.findFragmentByTag(BillingFragment.TAG)
        // The fragment is removed only while it is still added, so a second destroy call does
        // nothing.
        if (billingFragment != null && billingFragment.isAdded) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.remove(billingFragment)
            fragmentTransaction.commit()
        }
    }

    private val fragmentManager: FragmentManager?
        get() = activity.supportFragmentManager

    companion object {
        /**
         * Value 2, public so callers can test the returned flags with a bitwise and.
         */
        const val CREATE_ACTION_BILLING_CHECK: Int = 1 shl 1

        private const val CREATE_ACTION_NONE: Int = 0

        private const val CREATE_ACTION_FCM_REGISTER: Int = 3
    }
}
