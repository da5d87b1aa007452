/*
 * Shown when a route restoration search fails. OK retries startRestorationRouteSearch(true). The
 * cancel button only clears the restoration search. A cancel by back or outside touch clears it
 * and also calls cancelSearchRoute.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.sysazo.local.navitimetruck.R

/**
 * ルート復元失敗ダイアログ.
 */
class RestoreRouteFailureDialogFragment : AbstractMapDialogFragment() {

    override val japaneseTag: String
        get() = JAPANESE_TAG

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // The restoration search is cleared before the running route search is cancelled. The
        // cancel button skips the cancelSearchRoute step.
        mapContext.mapStateController?.clearRestorationRouteSearch()
        mapContext.mapStateController?.cancelSearchRoute()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setMessage(R.string.map_dialog_restore_reroute_failer_message)
        // The retry uses the same argument as the confirm dialog's OK path. Unlike that path, it
        // does not check hasRestorationRouteSection first.
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            mapContext.mapStateController?.startRestorationRouteSearch(true)
        }
        builder.setNegativeButton(android.R.string.cancel) { _, _ ->
            mapContext.mapStateController?.clearRestorationRouteSearch()
        }
        return builder.create()
    }

    companion object {
        @JvmStatic
        fun newInstance(): RestoreRouteFailureDialogFragment {
            return RestoreRouteFailureDialogFragment()
        }

        private const val JAPANESE_TAG = "ルート復元エラーダイアログ"
    }

}
