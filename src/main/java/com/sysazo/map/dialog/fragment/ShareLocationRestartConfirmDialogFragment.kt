/*
 * Asks whether location sharing should restart, showing a custom body layout under a title.
 * Restart opens the share-location top screen with true, while cancel refreshes that screen only
 * if it is already shown. Both go through the map activity's truck-connect action handler and are
 * skipped when either is null.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.sysazo.local.navitimetruck.R

class ShareLocationRestartConfirmDialogFragment : AbstractMapDialogFragment() {

    override val japaneseTag = JAPANESE_TAG

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val rootView: View = LayoutInflater.from(mapContext).inflate(R.layout.dialog_share_location_restart_confirm_layout, null)

        // activity!! throws if the fragment is not attached to an activity when the dialog is
        // created.
        val builder = AlertDialog.Builder(activity!!).apply {
            setPositiveButton(R.string.share_location_restart_confirm_dialog_restart_button) { _, _ ->
                mapContext.mapActivity?.truckConnectActionHandler?.showShareLocationTop(true)
            }
            setNegativeButton(R.string.share_location_restart_confirm_dialog_cancel_button) { _, _ ->
                mapContext.mapActivity?.truckConnectActionHandler?.refreshShareLocationTopIfShown()
            }
            setTitle(R.string.share_location_restart_confirm_dialog_title)
            setView(rootView)
        }

        return builder.create().apply {
            // Outside touches are ignored, so the user leaves through a button or the back key,
            // and back runs neither button handler.
            setCanceledOnTouchOutside(false)
        }
    }

    companion object {

        private val JAPANESE_TAG = "位置共有再開確認ダイアログ"

        @JvmStatic
        fun newInstance(): ShareLocationRestartConfirmDialogFragment {
            return ShareLocationRestartConfirmDialogFragment()
        }
    }
}
