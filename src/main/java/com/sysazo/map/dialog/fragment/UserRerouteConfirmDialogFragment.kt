/*
 * Asks the user to confirm a user-specified reroute. OK starts the reroute through the map state
 * controller, and Cancel only closes the dialog. The dialog carries no arguments, so newInstance
 * just constructs it.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.sysazo.local.navitimetruck.R

/**
 * ユーザー指定ルート設定確認のダイアログ
 *
 */
class UserRerouteConfirmDialogFragment : AbstractMapDialogFragment() {

    override val japaneseTag: String = JAPANESE_TAG

    companion object {
        private const val JAPANESE_TAG = "ユーザー指定リルート確認ダイアログ"

        @JvmStatic
        fun newInstance(): UserRerouteConfirmDialogFragment {
            return UserRerouteConfirmDialogFragment()
        }
    }

    /**
     * @see androidx.fragment.app.DialogFragment.onCreateDialog
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setMessage(R.string.map_dialog_user_reroute_confirm_message)
        // The controller is nullable; when it is absent, OK closes the dialog without starting
        // anything.
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            mapContext.mapStateController?.startUserReroute()
        }
        builder.setNegativeButton(android.R.string.cancel, null)
        return builder.create()
    }

}
