/*
 * Reports that a user-specified reroute failed and offers Retry or Close. Retry starts the reroute
 * again through the map state controller, and Close only dismisses. Each time the fragment
 * resumes, it checks the navigation manager and dismisses itself when no current guidance route
 * exists.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.sysazo.local.navitimetruck.R

/**
 * ユーザー指定ルート設定エラーダイアログ
 *
 */
class UserRerouteFailureDialogFragment : AbstractMapDialogFragment() {

    override val japaneseTag: String = JAPANESE_TAG

    companion object {
        private const val JAPANESE_TAG = "ユーザー指定リルートエラーダイアログ"

        @JvmStatic
        fun newInstance(): UserRerouteFailureDialogFragment {
            return UserRerouteFailureDialogFragment()
        }
    }

    /**
     * @see androidx.fragment.app.DialogFragment.onCreateDialog
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setMessage(R.string.map_dialog_user_reroute_failer_message)
        builder.setPositiveButton(R.string.map_dialog_user_reroute_failer_action_retry) { _, _ ->
            mapContext.mapStateController?.startUserReroute()
        }
        builder.setNegativeButton(R.string.map_dialog_user_reroute_failer_action_close, null)
        return builder.create()
    }

    /**
     * Runs on every resume, including a return from the background, so a route cleared while the
     * screen was away also closes the dialog.
     */
    override fun onResume() {
        super.onResume()

        // ルートが消えていたらダイアログを閉じる
        if (mapContext.navigationManager?.currentGuidanceRoute == null) {
            dismiss()
        }
    }

}
