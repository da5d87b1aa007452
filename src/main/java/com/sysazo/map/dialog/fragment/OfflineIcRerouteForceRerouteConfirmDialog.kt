/*
 * Second step of the offline IC reroute flow. Confirming starts an automatic reroute over the
 * section held by the navigation manager and logs the forced reroute to analytics. Declining marks
 * the IC reroute as waiting until the device is online again. Like the first step, the dialog
 * closes itself on resume once no guidance route is left.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R

class OfflineIcRerouteForceRerouteConfirmDialog : AbstractMapDialogFragment() {

    override val japaneseTag: String
        get() = JAPANESE_TAG

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        return AlertDialog.Builder(requireActivity()).run {
            setMessage(R.string.map_dialog_offline_ic_reroute_force_reroute_confirm_message)
            setPositiveButton(R.string.map_dialog_offline_ic_reroute_force_reroute_confirm_reroute) { _, _ ->
                mapContext.naviController?.let {
                    it.startAutoReroute(mapContext.navigationManager?.autoReroutingRouteSection)
                    // Logged only after startAutoReroute returns, inside the same null check.
                    TruckAnalytics.OfflineLogger.logIcRerouteForce()
                }
            }
            setNegativeButton(R.string.map_dialog_offline_ic_reroute_force_reroute_confirm_cancel) { _, _ ->
                mapContext.navigationManager?.setIcRerouteWaitingForOnline()
            }
            create()
        }
    }

    override fun onResume() {
        super.onResume()
        // Closes the dialog when guidance has been cleared so that neither button acts on a
        // finished route.
        if (mapContext.navigationManager?.currentGuidanceRoute == null) {
            dismiss()
        }
    }

    companion object {
        private const val JAPANESE_TAG = "オフラインICリルート強制実行確認ダイアログ"

        @JvmStatic
        fun newInstance() = OfflineIcRerouteForceRerouteConfirmDialog()
    }
}
