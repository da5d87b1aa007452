/*
 * Reads timer settings from the URI query and passes them to the bridge's timer setup. A missing
 * or non-integer "time" returns false before anything else is read. The other values fall back to
 * defaults: an empty string for the action URI and targets, and false for repeating.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import android.net.Uri
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class SetupTimerAction(private val uri: Uri) : IActionRequest {

    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {
        val timer : Int
        try {
            // For example, time=30 gives 30, while time=abc throws NumberFormatException and the
            // method returns false.
            val time = uri.getQueryParameter(PARAM_TIME) ?: return false
            timer = time.toInt()
        } catch (e : NumberFormatException){
            return false
        }
        val actionUri = uri.getQueryParameter(PARAM_ACTION_URI)?.let {
            var actionUri = it
            // URLにトップバーを表示させるかどうかのパラメータがあるので、WebViewが表示される場合はトップバーを表示させない
            if (actionUri.contains("device:popupwebview")) {
                // For example, device:popupwebview?url=x becomes
                // device:popupwebview?url=x&needShowTop=false. The appended "&" relies on the
                // value already having a query part.
                actionUri += "&$PARAM_NEED_SHOW_TOP_BODY"
            }
            return@let actionUri
        } ?: ""

        return bridge?.let {
            val target = uri.getQueryParameter(PARAM_TARGETS) ?: ""
            // toBoolean is true only for "true" in any letter case; any other value, or no value,
            // gives false.
            val isRepeating = uri.getQueryParameter(PARAM_EXEC_ACTION_NAVIGATING)?.toBoolean() ?: false
            return@let it.execSetupTimer(timer, target, isRepeating, actionUri)
        } ?: false
    }

    companion object {
        private const val PARAM_TIME: String = "time"
        private const val PARAM_ACTION_URI: String = "actionUri"
        private const val PARAM_NEED_SHOW_TOP_BODY: String = "needShowTop=false"
        private const val PARAM_TARGETS: String = "targets"
        private const val PARAM_EXEC_ACTION_NAVIGATING: String = "execActionNavigating"
    }

}
