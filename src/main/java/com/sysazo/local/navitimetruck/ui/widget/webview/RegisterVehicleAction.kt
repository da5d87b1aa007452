/*
 * Asks the bridge to start vehicle registration, passing along where the request came from when
 * the URI names it.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import android.net.Uri
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class RegisterVehicleAction(val uri: Uri) : IActionRequest {

    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {
        val from = uri.getQueryParameter(QUERY_FROM_KEY)
        // With ?from=menu the bridge receives the map {from=menu}; without a "from" value it
        // receives null. A null bridge yields false either way.
        from?.let {
            val data = HashMap<String, String>()
            data[QUERY_FROM_KEY] = it
            return bridge?.execRegisterVehicle(data) ?: false
        }
        return bridge?.execRegisterVehicle(null) ?: false
    }

    companion object {
        private const val QUERY_FROM_KEY: String = "from"
        const val URL_KEYWORD: String = "registervehicle"
    }
}
