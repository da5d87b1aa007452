/*
 * Shows a spinner while the via-point removal reroute runs. The cancel button calls cancel() on
 * the dialog, so the button and the back key both reach onCancel. onCancel then stops the route
 * search through cancelSearchRoute.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import com.sysazo.local.navitimetruck.R

/**
 * 経由地削除リルート用プログレスダイアログ.
 */
class RemoveViaRerouteProgressDialogFragment : AbstractMapDialogFragment() {

    override val japaneseTag: String
        get() = JAPANESE_TAG

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = ProgressDialog(activity)
        dialog.setMessage(getText(R.string.map_dialog_remove_via_reroute_progress_message))
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        // Touches outside the dialog are ignored, so the search can be stopped only by the cancel
        // button or the back key. Both of these go through onCancel.
        dialog.setCanceledOnTouchOutside(false)

        // キャンセルボタン.
        dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getText(android.R.string.cancel)) { d, _ ->
            d.cancel()
        }
        return dialog
    }

    /**
     * The base class handling runs first, then the running route search is cancelled.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        mapContext.mapStateController?.cancelSearchRoute()
    }

    companion object {
        @JvmStatic
        fun newInstance(): RemoveViaRerouteProgressDialogFragment {
            return RemoveViaRerouteProgressDialogFragment()
        }

        private const val JAPANESE_TAG = "経由地削除リルートプログレスダイアログ"
    }

}
