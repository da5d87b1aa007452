/*
 * Converts the "type" query value to a WeatherMapType through fromTypeStr, using an empty string
 * when it is absent, then asks the bridge to show that map; no bridge gives false.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import android.net.Uri
import com.sysazo.consts.app.WeatherMapType
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class ShowWeatherMapAction(val uri: Uri) : IActionRequest {

    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {
        return bridge?.execShowWeatherMap(WeatherMapType.fromTypeStr(uri.getQueryParameter(QUERY_KEY_TYPE) ?: "")) ?: false
    }

    companion object {
        private const val QUERY_KEY_TYPE: String = "type"
    }
}
