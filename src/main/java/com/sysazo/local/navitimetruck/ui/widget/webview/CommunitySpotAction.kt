/*
 * Passes the deleteSpotId query value to the bridge's community spot action and returns the
 * bridge's result.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import android.content.Context
import android.net.Uri
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class CommunitySpotAction(private val uri: Uri, private val context: Context) : IActionRequest {

    override fun onAction(biridge: AbstractActionHandlerBridge?): Boolean {
        // deleteSpotId is null when the parameter is absent, and it is handed on as null
        // unchecked.
        val deleteSpotId = uri.getQueryParameter("deleteSpotId")
        return biridge?.execCommunitySpotAction(deleteSpotId) ?: false
    }
}
