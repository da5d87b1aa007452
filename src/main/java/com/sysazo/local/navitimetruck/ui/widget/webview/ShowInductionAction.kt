/*
 * Hands the "func" query value, which is null when absent, to the bridge's induction display and
 * returns its result, or false when there is no bridge.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import android.content.Context
import android.net.Uri
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class ShowInductionAction(val uri: Uri, val context : Context) : IActionRequest {

    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {
        val func = uri.getQueryParameter(PARAM_FUNC)
        return bridge?.execShowInduction(func) ?: false
    }

    companion object {
        const val PARAM_FUNC: String = "func"
    }
}
