/*
 * Shows a spinner while a reroute search runs. The Back key and the Cancel button both reach
 * onCancel, because the button calls dialog.cancel(). onCancel then stops the search through
 * mapStateController.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import com.sysazo.local.navitimetruck.R

class ChangeRerouteProgressDialogFragment : AbstractMapDialogFragment() {

    override val japaneseTag: String = JAPANESE_TAG

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A missing mapStateController turns this call into a no-op, and the dialog still closes.
        mapContext.mapStateController?.cancelSearchRoute()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val progress = ProgressDialog(activity)
        progress.setMessage(getText(R.string.map_dialog_change_reroute_progress_message))
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        // Touches outside are ignored, so the search is only stopped through the cancel path.
        progress.setCanceledOnTouchOutside(false)
        progress.setButton(DialogInterface.BUTTON_NEGATIVE, getText(android.R.string.cancel)
        ) { dialog, which -> dialog.cancel() }
        return progress
    }

    companion object {

        @JvmStatic
        fun newInstance(): ChangeRerouteProgressDialogFragment {
            return ChangeRerouteProgressDialogFragment()
        }

        private val JAPANESE_TAG = "リルートプログレスダイアログ"
    }
}
