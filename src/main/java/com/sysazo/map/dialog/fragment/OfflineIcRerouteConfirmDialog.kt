/*
 * First step of the offline IC reroute flow. The positive button does not reroute itself but asks
 * the dialog manager to show the force-reroute confirmation dialog, and no negative button is set.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.sysazo.local.navitimetruck.R
import com.sysazo.map.dialog.MapDialogType

class OfflineIcRerouteConfirmDialog : AbstractMapDialogFragment() {

    override val japaneseTag: String
        get() = JAPANESE_TAG

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        return AlertDialog.Builder(requireActivity()).run {
            setMessage(R.string.map_dialog_offline_ic_reroute_confirm_message)
            setPositiveButton(R.string.map_dialog_offline_ic_reroute_confirm_force_reroute) { _, _ ->
                mapContext.dialogManager?.showDialog(MapDialogType.OFFLINE_IC_REROUTE_FORCE_REROUTE_CONFIRM)
            }
            create()
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so if guidance ended while the screen was in the background,
        // the stale prompt closes instead of offering a reroute for a route that no longer exists.
        if (mapContext.navigationManager?.currentGuidanceRoute == null) {
            dismiss()
        }
    }

    companion object {
        private const val JAPANESE_TAG = "オフラインICリルート確認ダイアログ"

        @JvmStatic
        fun newInstance() = OfflineIcRerouteConfirmDialog()
    }
}
