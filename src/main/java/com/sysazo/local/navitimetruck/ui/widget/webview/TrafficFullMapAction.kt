/*
 * Passes the "area" query value, which is null when absent, to the bridge so it can show the full
 * traffic map, returning false when there is no bridge.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import android.content.Context
import android.net.Uri
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class TrafficFullMapAction(val uri: Uri, val context : Context) : IActionRequest {

    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {
        val area = uri.getQueryParameter(PARAM_AREA)
        return bridge?.execShowTrafficFullMap(area) ?: false
    }

    companion object {
        const val PARAM_AREA: String = "area"
    }
}
