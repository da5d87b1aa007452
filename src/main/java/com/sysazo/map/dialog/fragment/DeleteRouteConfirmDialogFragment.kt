/*
 * Asks the user to confirm deleting a route and passes the answer to the map state controller. OK
 * calls deleteRoute. Cancelling by back press or an outside touch clears the saved route-search
 * restoration and cancels the route search. The Cancel button only dismisses the dialog, so it
 * does not reach onCancel.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.sysazo.local.navitimetruck.R

/**
 * 経路地削除確認ダイアログ。
 */
class DeleteRouteConfirmDialogFragment : AbstractMapDialogFragment() {
    override val japaneseTag: String get() = JAPANESE_TAG

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Restoration is cleared before the search is cancelled, and each call is skipped when the
        // controller is null.
        mapContext.mapStateController?.clearRestorationRouteSearch()
        mapContext.mapStateController?.cancelSearchRoute()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setMessage(R.string.map_dialog_delete_route_confirm_message)
        builder.setPositiveButton(
            android.R.string.ok
        ) { _, _ -> mapContext.mapStateController?.deleteRoute() }
        builder.setNegativeButton(
            android.R.string.cancel,
            null
        )
        return builder.create()
    }

    companion object {

        private const val JAPANESE_TAG = "経由地削除確認ダイアログ"

        @JvmStatic
        fun newInstance(): DeleteRouteConfirmDialogFragment {
            return DeleteRouteConfirmDialogFragment()
        }
    }
}
