/*
 * Forwards the page, section and item query values to the bridge so it can jump to a specific
 * settings entry.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import android.content.Context
import android.net.Uri
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class JumpSettingItemAction(private val uri: Uri, private val context: Context) : IActionRequest {

    override fun onAction(biridge: AbstractActionHandlerBridge?): Boolean {
        val page = uri.getQueryParameter("page")
        val section = uri.getQueryParameter("section")
        val item = uri.getQueryParameter("item")
        // Each value is null independently when its parameter is missing. A null bridge yields
        // false.
        return biridge?.execJumpSettingItemAction(page ,section, item) ?: false
    }
}
