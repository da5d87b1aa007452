/*
 * Opens a WebView dialog through the bridge, using a url and two display flags read from the
 * query. It returns true whether or not a bridge exists.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import android.net.Uri
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class WebViewDialogAction(val uri: Uri) : IActionRequest {

    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {

        val url = uri.getQueryParameter(PARAM_URL)
        // An absent or empty needShowTop keeps the default of true. Any other value is parsed with
        // toBoolean, so needShowTop=no passes false.
        val needShowTop = uri.getQueryParameter(PARAM_NEED_SHOW_TOP)
            .orEmpty().run { if (isEmpty()) null else this}?.toBoolean() ?: true
        // An absent or empty hasClose defaults to false, so only "true" in any letter case enables
        // it.
        val hasClose = uri.getQueryParameter(PARAM_HAS_CLOSE)
            .orEmpty().run { if (isEmpty()) null else this }?.toBoolean() ?: false
        bridge?.execShowWebViewDialog(
            url,
            needShowTop,
            hasClose
        )

        return true
    }

    companion object {
        private const val PARAM_URL: String = "url"
        private const val PARAM_NEED_SHOW_TOP: String = "needShowTop"
        private const val PARAM_HAS_CLOSE: String = "hasClose"
    }
}
