/*
 * Shown when a via-point removal reroute fails. OK retries with the same
 * startRemoveNextViaReroute(false) call that the confirm dialog makes. Cancel has no listener, so
 * it only closes the dialog. Like the confirm dialog, it closes itself on resume when no guidance
 * route exists.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.sysazo.local.navitimetruck.R

/**
 * 経由地削除失敗ダイアログ
 */
class RemoveViaRerouteFailureDialogFragment : AbstractMapDialogFragment() {

    override val japaneseTag: String
        get() = JAPANESE_TAG

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setMessage(R.string.map_dialog_remove_via_reroute_failer_message)
        // Each press of OK starts a new reroute attempt. If that attempt fails, this dialog can
        // appear again.
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            mapContext.mapStateController?.startRemoveNextViaReroute(false)
        }
        builder.setNegativeButton(android.R.string.cancel, null)
        return builder.create()
    }

    /**
     * This prevents a retry from being offered after guidance has ended while the dialog was in
     * the background.
     */
    override fun onResume() {
        super.onResume()
        val guidanceRoute = mapContext.navigationManager?.currentGuidanceRoute
        if (guidanceRoute == null) {
            // ガイドルートが存在しない場合ダイアログを閉じる
            dismiss()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): RemoveViaRerouteFailureDialogFragment {
            return RemoveViaRerouteFailureDialogFragment()
        }

        private const val JAPANESE_TAG = "経由地削除リルートエラーダイアログ"
    }

}
