/*
 * Opens vehicle editing for the car named by the userCarId query value, adding the optional from
 * value as an argument map.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import android.net.Uri
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest

class EditVehicleAction(val uri: Uri) : IActionRequest {

    companion object {
        const val URL_KEYWORD = "editvehicle"
    }

    override fun onAction(biridge: AbstractActionHandlerBridge?): Boolean {
        val userCarId = uri.getQueryParameter("userCarId")
        // Without userCarId the action reports false before the bridge is touched.
        userCarId ?: return false // 無ければ何もしない
        val from = uri.getQueryParameter("from") // なくてもいい
        // For example, ?userCarId=5&from=top passes "5" and {from=top}, while ?userCarId=5 alone
        // passes "5" and null.
        if (from != null) {
            val args = HashMap<String, String>()
            args.put("from", from)
            return biridge?.execEditVehicle(userCarId, args) ?: false
        }
        return biridge?.execEditVehicle(userCarId, null) ?: false
    }
}
