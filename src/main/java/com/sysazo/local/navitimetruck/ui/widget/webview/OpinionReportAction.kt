/*
 * Passes an opinion report request to the bridge and returns its result, or false when the bridge
 * is null.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class OpinionReportAction: IActionRequest {

    override fun onAction(biridge: AbstractActionHandlerBridge?): Boolean {
        return biridge?.execOpinionReportAction() ?: false
    }
}
