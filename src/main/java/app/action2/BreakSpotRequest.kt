/*
 * Asks the bridge for its break-spot map action, and returns false when no bridge is supplied.
 */
package app.action2

import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class BreakSpotRequest : IActionRequest {
    override fun onAction(handlerBridge: AbstractActionHandlerBridge?): Boolean {
        return handlerBridge?.breakSpotMapAction() ?: false
    }

    companion object
}
