/*
 * Handles an agreement request from a web page by calling execAgreement on the agreement
 * activity's bridge.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.AgreementActivityActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class AgreementAction: IActionRequest {

    override fun onAction(biridge: AbstractActionHandlerBridge?): Boolean {
        // A bridge of another type, or none at all, still reports true, so the request always
        // counts as handled.
        if (biridge != null && biridge !is AgreementActivityActionHandlerBridge) {
            return true
        }
        val bridge = biridge as? AgreementActivityActionHandlerBridge
        bridge?.execAgreement()
        return true
    }
}
