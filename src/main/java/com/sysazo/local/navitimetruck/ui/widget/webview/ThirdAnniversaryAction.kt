/*
 * Delegates straight to the bridge's third-anniversary action and returns its result, or false
 * when there is no bridge.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class ThirdAnniversaryAction : IActionRequest {

    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {
        return bridge?.execThirdAnniversaryAction() ?: false
    }

    companion object {
        const val URL_KEYWORD : String = "thirdanniversary"
    }
}
