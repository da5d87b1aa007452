/*
 * Opens my-traffic editing through the bridge, forwarding the optional from query value. The
 * constant holds the keyword editmytraffic.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import android.net.Uri
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class EditMyTrafficAction(val uri: Uri) : IActionRequest {

    companion object {
        const val URL_KEYWORD = "editmytraffic"
    }

    override fun onAction(biridge: AbstractActionHandlerBridge?): Boolean {
        val from = uri.getQueryParameter("from")
        // A map with the single key from is built only when the parameter exists. Otherwise the
        // bridge receives null rather than an empty map.
        if (from != null) {
            val args = HashMap<String, String>()
            args.put("from", from)
            return biridge?.execEditMyTrafficAction(args) ?: false
        }
        return biridge?.execEditMyTrafficAction(null) ?: false
    }
}
