/*
 * Shows a spinner while a route is being restored, and when the dialog is cancelled it stops the
 * restoration route search and discards its data through the map state controller.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import com.sysazo.local.navitimetruck.R

class RestoreRouteProgressDialogFragment : AbstractMapDialogFragment() {

    override val japaneseTag = JAPANESE_TAG

    /**
     * Cancels the running restoration search before clearing its data; each call is skipped when
     * mapStateController is null.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        // キャンセルを行う
        mapContext.mapStateController?.cancelRestorationRouteSearch()

        // データを削除する
        mapContext.mapStateController?.clearRestorationRouteSearch()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ProgressDialog(activity).apply {
            setMessage(getText(R.string.map_dialog_restore_reroute_progress_message))
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            // Touching outside does not dismiss, so cancelling goes through other paths such as
            // the back key, which still reaches onCancel.
            setCanceledOnTouchOutside(false)
        }
    }

    companion object {

        private val JAPANESE_TAG = "ルート復元プログレスダイアログ"

        @JvmStatic
        fun newInstance(): RestoreRouteProgressDialogFragment {
            return RestoreRouteProgressDialogFragment()
        }
    }

}
