/*
 * Takes no parameters and simply asks the bridge to open the short-term passable-route map. It
 * returns false when the bridge is null.
 */
package app.action2

import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class ShortTermPassableRouteMapRequest : IActionRequest {
    /**
     * Action実行
     */
    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {
        return bridge?.execShortTermPassableRouteMap() ?: false
    }

    companion object
}
