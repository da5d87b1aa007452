/*
 * Shows a spinner while a user-specified route search runs and stops that search when the dialog
 * is cancelled. Touching outside does nothing. The Cancel button routes through dialog.cancel(),
 * so both it and the back key reach onCancel, which asks the map state controller to cancel the
 * search.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle

import com.sysazo.local.navitimetruck.R

/**
 * ユーザー指定ルート設定プログレスダイアログ
 *
 */
class UserRerouteProgressDialogFragment : AbstractMapDialogFragment() {

    override val japaneseTag: String = JAPANESE_TAG

    companion object {
        private const val JAPANESE_TAG = "ユーザー指定リルートプログレスダイアログ"

        @JvmStatic
        fun newInstance(): UserRerouteProgressDialogFragment {
            return UserRerouteProgressDialogFragment()
        }
    }

    /**
     * @see androidx.fragment.app.DialogFragment.onCancel
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        mapContext.mapStateController?.cancelSearchRoute()
    }

    /**
     * @see androidx.fragment.app.DialogFragment.onCreateDialog
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val progressDialog = ProgressDialog(activity)
        progressDialog.setMessage(getText(R.string.map_dialog_user_reroute_progress_message))
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog.setCanceledOnTouchOutside(false)
        // Calls cancel rather than dismiss so that onCancel runs and the route search is stopped.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(android.R.string.cancel)) { dialog, _ ->
            dialog.cancel()
        }
        return progressDialog
    }

}
