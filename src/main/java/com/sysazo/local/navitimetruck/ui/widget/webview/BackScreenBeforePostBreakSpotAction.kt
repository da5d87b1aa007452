/*
 * Asks the bridge to go back to the screen whose class is held in the shared companion field.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest
import com.sysazo.local.navitimetruck.ui.fragment.top.TopFragment
import com.sysazo.local.navitimetruck.ui.fragment.webview.WebViewFragment

class BackScreenBeforePostBreakSpotAction: IActionRequest {

    companion object {
        /**
         * This field is shared by every instance and is set from outside before onAction runs.
         * Once the WebView case is hit, it stays rewritten to TopFragment.
         */
        var targetToAction: Class<*>? = null
    }

    override fun onAction(biridge: AbstractActionHandlerBridge?): Boolean {
        if (targetToAction == WebViewFragment()::class.java) {
            // WebView画面へは戻らず、トップ画面へ戻す
            targetToAction = TopFragment()::class.java
        }
        // Without a bridge the action reports false.
        return biridge?.backScreenBeforePostBreakSpotAction(targetToAction) ?: false
    }
}
