/*
 * Opens the truck log through the bridge, passing along where the request came from when the URI
 * names it.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import android.net.Uri
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class TruckLogAction(val uri: Uri) : IActionRequest {

    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {
        val from = uri.getQueryParameter(QUERY_FROM_KEY)
        // With ?from=top the bridge receives the map {from=top}; without "from" it receives null.
        // A null bridge yields false in both cases.
        from?.let {
            val data = HashMap<String, String>()
            data[QUERY_FROM_KEY] = it
            return bridge?.execTruckLogAction(data) ?: false
        }
        return bridge?.execTruckLogAction(null) ?: false
    }

    companion object {
        private const val QUERY_FROM_KEY: String = "from"
    }
}
