/*
 * Forwards a break-spot post request to the bridge, passing it the WebViewFragment class, and
 * returns false when no bridge is given.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest
import com.sysazo.local.navitimetruck.ui.fragment.webview.WebViewFragment

class PostBreakSpotAction : IActionRequest {

    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {
        return bridge?.postBreakSpotAction(WebViewFragment()::class.java) ?: false
    }
}
