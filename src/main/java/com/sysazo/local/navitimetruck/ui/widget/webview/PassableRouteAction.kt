/*
 * Opens the pinpoint passable route map through the bridge, telling it whether free use is
 * available from the isFreeAvailable query value.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import android.content.Context
import android.net.Uri
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class PassableRouteAction(val uri: Uri, val context: Context) : IActionRequest {

    companion object {
        const val PARAM_IS_FREE_AVAILABLE = "isFreeAvailable"
    }

    override fun onAction(biridge: AbstractActionHandlerBridge?): Boolean {
        val isFreeAvailable = uri.getQueryParameter(PARAM_IS_FREE_AVAILABLE)
        // Only the exact string "true" counts as true, so a missing parameter, "TRUE" or "1" gives
        // false. A null bridge returns false.
        return biridge?.execPinpointPassableRouteMap("true" == isFreeAvailable) ?: return false
    }
}
