/*
 * Collects the display, refresh and origin values from the URI query and passes all three to the
 * bridge's truck-connect action. display and from stay null when absent.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import android.content.Context
import android.net.Uri
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class TruckConnectAction(private val uri: Uri, private val context : Context) : IActionRequest {

    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {
        val display = uri.getQueryParameter(QUERY_DISPLAY)
        // isRefresh is true only for "true" in any letter case; a missing or different value gives
        // false.
        val isRefresh = uri.getQueryParameter(QUERY_KEY_REFRESH)?.toBoolean() ?: false
        val from = uri.getQueryParameter(QUERY_FROM_KEY)
        return bridge?.execTruckConnectAction(display, isRefresh, from) ?: false
    }

    companion object {
        private const val QUERY_KEY_REFRESH: String = "isRefresh"
        private const val QUERY_DISPLAY = "display"
        private const val QUERY_FROM_KEY: String = "from"
    }
}
