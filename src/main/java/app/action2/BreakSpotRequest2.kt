/*
 * Handles a break-spot action by asking the bridge to post it with the WebViewFragment class. A
 * null bridge yields false.
 */
package app.action2

import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest
import com.sysazo.local.navitimetruck.ui.fragment.webview.WebViewFragment

class BreakSpotRequest2 : IActionRequest {
    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {
        return bridge?.postBreakSpotAction(WebViewFragment.newInstance("").javaClass) ?: false
    }

    companion object
}
