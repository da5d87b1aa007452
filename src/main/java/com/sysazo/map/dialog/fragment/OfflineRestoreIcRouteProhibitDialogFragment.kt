/*
 * Tells the user the IC route cannot be restored offline and offers a choice: Yes starts the
 * restoration route search again with true, and Cancel clears the pending restoration. Cancelling
 * through the back key or an outside touch goes to onCancel, which also cancels the route search.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.sysazo.local.navitimetruck.R

/**
 * オフラインICルート復元エラーダイアログ.
 */
class OfflineRestoreIcRouteProhibitDialogFragment : AbstractMapDialogFragment() {

    override val japaneseTag: String
        get() = JAPANESE_TAG

    override fun onCancel(dialog: DialogInterface) {
        // Runs only when the dialog is cancelled, not when either button is pressed, so unlike the
        // Cancel button it clears the restoration and also cancels the route search.
        super.onCancel(dialog)
        // キャンセル時の処理
        mapContext.mapStateController?.clearRestorationRouteSearch()
        mapContext.mapStateController?.cancelSearchRoute()
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        return AlertDialog.Builder(requireActivity()).run {
            setMessage(R.string.map_dialog_restore_ic_route_failer_message)
            // リルートを行うか
            setPositiveButton(R.string.common_text_yes) { _, _ ->
                dismiss()
                // dismiss() only schedules the fragment's removal; running pending transactions
                // removes this dialog before the new search starts.
                parentFragmentManager.executePendingTransactions()
                mapContext.mapStateController?.startRestorationRouteSearch(true)
            }
            // This clears only the restoration state and leaves any route search alone, unlike
            // onCancel.
            setNegativeButton(android.R.string.cancel) { _, _ ->
                // リルートせずにキャンセルする場合は、IC経由リルートの処理をクリアする
                mapContext.mapStateController?.clearRestorationRouteSearch()
            }
            create()
        }
    }

    companion object {
        private const val JAPANESE_TAG = "オフラインICルート復元エラーダイアログ"

        @JvmStatic
        fun newInstance(): OfflineRestoreIcRouteProhibitDialogFragment {
            return OfflineRestoreIcRouteProhibitDialogFragment()
        }
    }
}
