/*
 * Turns a billing URI into a purchase or restore call on the BillingFragment attached to the given
 * FragmentManager. The query parameters are read once at construction. onAction then looks the
 * fragment up by its tag and picks the call from the type value.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import android.net.Uri
import androidx.fragment.app.FragmentManager
import com.sysazo.billing.BillingFragment
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class BillingAction(uri: Uri, private val fm: FragmentManager) : IActionRequest {
    companion object {
        private const val TYPE = "type"
        private const val PURCHASE_ID = "purchaseId"
        private const val INVITE = "invite"
        private const val REPLACE_SKUS_PRORATION_MODE = "replaceSkusProrationMode"
    }

    /**
     * Missing parameters become empty strings, so a URI without type falls to the else branch
     * below.
     */
    private val actionType: String = uri.getQueryParameter(TYPE).orEmpty()
    private val productId: String = uri.getQueryParameter(PURCHASE_ID).orEmpty()
    private val inviteInfo: String = uri.getQueryParameter(INVITE).orEmpty()
    private val replaceProrationMode: String = uri.getQueryParameter(REPLACE_SKUS_PRORATION_MODE).orEmpty()

    override fun onAction(biridge: AbstractActionHandlerBridge?): Boolean {
        val billingFragment = fm.findFragmentByTag(BillingFragment.TAG)
        // With no BillingFragment attached there is nothing to call, so the action reports false.
        if (billingFragment !is BillingFragment) return false

        try {
            // For example, type=monthly passes all four values, and type=restore only restores.
            // Any other type buys productId with the invite info only when an ID was given.
            when (actionType) {
                "monthly", "yearly" -> {
                    billingFragment.startRestoreForPurchase(productId, inviteInfo, actionType, replaceProrationMode)
                }
                "restore" -> {
                    billingFragment.startRestoreOnly()
                }
                else -> {
                    if (productId.isNotEmpty()) {
                        billingFragment.startRestoreForPurchase(productId, inviteInfo)
                    }
                }
            }
        } catch (e: IllegalStateException) {
            // An IllegalStateException from the fragment makes the action report false instead of
            // propagating.
            return false
        }

        // An empty productId in the else branch still reports true, although no call is made.
        return true
    }
}
