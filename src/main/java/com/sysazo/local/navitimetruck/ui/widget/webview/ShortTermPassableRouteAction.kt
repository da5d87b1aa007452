/*
 * Asks the bridge to open the short-term passable route map, or returns false when there is no
 * bridge.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class ShortTermPassableRouteAction : IActionRequest {

    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {

        return bridge?.execShortTermPassableRouteMap() ?: false
    }
}
