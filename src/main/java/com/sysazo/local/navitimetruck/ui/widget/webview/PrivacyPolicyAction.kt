/*
 * Opens the privacy policy only when the bridge is an agreement-screen bridge; any other bridge,
 * or null, does nothing.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.AgreementActivityActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class PrivacyPolicyAction : IActionRequest {

    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {
        if (bridge is AgreementActivityActionHandlerBridge) {
            bridge.execPrivacyPolicy()
        }
        // True is returned on every path, so callers treat the request as handled even when
        // nothing ran.
        return true
    }
}
