/*
 * Shows a spinner during a manual reroute that the user can abort. The Cancel button calls
 * cancel() on the dialog instead of just dismissing it, and that goes through onCancel. As a
 * result, both the button and the back press cancel the route search.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import com.sysazo.local.navitimetruck.R

/**
 * 手動リルート中に表示するプログレスダイアログ。
 */
class ManualRerouteProgressDialogFragment : AbstractMapDialogFragment() {
    override val japaneseTag: String get() = JAPANESE_TAG

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        mapContext.mapStateController?.cancelSearchRoute()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = ProgressDialog(activity).apply {
            setMessage(getText(R.string.map_dialog_manual_reroute_progress_message))
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            // Only outside touches are ignored; the back press still cancels the dialog and the
            // search.
            setCanceledOnTouchOutside(false)
            setButton(
                DialogInterface.BUTTON_NEGATIVE,
                getText(android.R.string.cancel)
            ) { dialogInterface, _ -> dialogInterface.cancel() }
        }
        return dialog
    }

    companion object {

        private const val JAPANESE_TAG = "手動リルートプログレスダイアログ"

        @JvmStatic
        fun newInstance(): ManualRerouteProgressDialogFragment {
            return ManualRerouteProgressDialogFragment()
        }
    }
}
