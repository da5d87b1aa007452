/*
 * Reports a failed manual reroute and lets the user try again: OK starts another manual reroute
 * through the map state controller. Each time the fragment resumes, it checks the navigation
 * manager and closes itself when no route is being guided, so a retry prompt for guidance that has
 * ended is not left on screen.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.sysazo.local.navitimetruck.R

/**
 * 手動リルートに失敗した時に表示するダイアログ。
 */
class ManualRerouteFailureDialogFragment : AbstractMapDialogFragment() {
    override val japaneseTag: String get() = JAPANESE_TAG

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage(R.string.map_dialog_manual_reroute_failer_message)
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

    override fun onResume() {
        super.onResume()
        // 案内中のルートが無い場合はダイアログを消す
        val navigationManager = mapContext.navigationManager
        // A null navigation manager is treated the same as having no guidance route, so it also
        // dismisses the dialog.
        if (navigationManager?.currentGuidanceRoute == null) {
            dismiss()
        }
    }

    companion object {

        private const val JAPANESE_TAG = "手動リルートエラーダイアログ"

        @JvmStatic
        fun newInstance(): ManualRerouteFailureDialogFragment {
            return ManualRerouteFailureDialogFragment()
        }
    }
}
