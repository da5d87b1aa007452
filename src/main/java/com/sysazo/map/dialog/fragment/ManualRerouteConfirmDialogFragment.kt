/*
 * Asks before starting a manual reroute. OK calls startManualReroute on the map state controller,
 * which is skipped when the controller is null. Cancel or dismissal does nothing else.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.sysazo.local.navitimetruck.R

/**
 * 手動リルート確認ダイアログ。
 */
class ManualRerouteConfirmDialogFragment : AbstractMapDialogFragment() {
    override val japaneseTag: String get() = JAPANESE_TAG

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage(R.string.map_dialog_manual_reroute_confirm_message)
        // mapContext is read when OK is tapped, not when the dialog is built.
        builder.setPositiveButton(
            android.R.string.ok
        ) { _, _ ->
            mapContext.mapStateController?.startManualReroute()
        }
        builder.setNegativeButton(
            android.R.string.cancel,
            null
        )
        return builder.create()
    }

    companion object {

        private const val JAPANESE_TAG = "手動リルート確認ダイアログ"

        @JvmStatic
        fun newInstance(): ManualRerouteConfirmDialogFragment {
            return ManualRerouteConfirmDialogFragment()
        }
    }
}
