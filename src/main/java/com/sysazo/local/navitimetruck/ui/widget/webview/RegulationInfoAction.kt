/*
 * Delegates straight to the bridge with a fixed false argument and yields false when there is no
 * bridge.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

/**
 * 交通規制一覧を開く
 */
class RegulationInfoAction : IActionRequest {

    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {

        return bridge?.execRegulationInfoAction(false) ?: false
    }
}
