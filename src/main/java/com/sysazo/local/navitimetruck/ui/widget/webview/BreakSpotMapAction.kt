/*
 * Logs a break spot map event with the URI's from value, then asks the bridge to show the break
 * spot map.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import android.net.Uri
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class BreakSpotMapAction(private val uri: Uri) : IActionRequest {

    companion object {
        private const val QUERY_PARAM_FROM = "from"
    }

    override fun onAction(biridge: AbstractActionHandlerBridge?): Boolean {

        // Any exception while reading the parameter is swallowed and logged as a null source, so
        // navigation still proceeds.
        val from = try {
            uri.getQueryParameter(QUERY_PARAM_FROM)
        } catch (e: Exception) {
            null
        }
        TruckAnalytics.DeviceActionAnalytics.logBreakSpotMap(from)
        // Logging happens even without a bridge, in which case the result is false.
        return biridge?.breakSpotMapAction() ?: false
    }
}
