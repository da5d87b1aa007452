/*
 * Passes the "text" and "subject" query values, either of which may be null, to the bridge's share
 * request; a null bridge yields false.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import android.content.Context
import android.net.Uri
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class ShareOtherAppAction(private val uri: Uri, private val context : Context) : IActionRequest {

    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {
        val shareText = uri.getQueryParameter("text")
        val subject = uri.getQueryParameter("subject")
        return bridge?.execShareOtherAppAction(shareText, subject) ?: false
    }
}
