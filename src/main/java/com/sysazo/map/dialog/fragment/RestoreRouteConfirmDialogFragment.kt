/*
 * Asks whether to restore the previous route. OK logs the choice and starts a restoration search
 * if the navigation manager has a restoration section; otherwise it shows a toast saying
 * navigation cannot resume. The cancel button and a cancel by back or outside touch both clear the
 * pending restoration search. onDismiss logs a cancel-by-other-means event only when neither
 * button set isClicked. On every resume, the restore-failed and offline IC prohibit dialogs are
 * closed so they do not stay open alongside this one.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.dialog.MapDialogType

/**
 * ルート復元の可否を示すダイアログ.
 *
 * 復元を選択された場合はルート復元探索を行う.
 */

class RestoreRouteConfirmDialogFragment : AbstractMapDialogFragment() {

    /**
     * ボタン押下済み判定.
     */
    private var isClicked: Boolean = false

    override val japaneseTag: String
        get() = JAPANESE_TAG

    /**
     * A cancel by back or outside touch is handled the same as the cancel button: the pending
     * restoration search is cleared.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        mapContext.mapStateController?.clearRestorationRouteSearch()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setMessage(R.string.map_dialog_restore_reroute_confirm_message)
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            isClicked = true
            TruckAnalytics.RestoredRouteConfirmLogger.logRestoreRouteConfirmStartNavigation()
            val navigationManager = mapContext.navigationManager
            // A null manager or a missing restoration section leads to the toast. In that case no
            // search is started, and the restoration state is not cleared here.
            if (null != navigationManager && navigationManager.hasRestorationRouteSection()) {
                mapContext.mapStateController?.startRestorationRouteSearch(true)
            } else {
                TruckToast.show(activity, R.string.map_dialog_navigation_resume_fault_message, TruckToast.Duration.LENGTH_SHORT)
            }
        }
        builder.setNegativeButton(android.R.string.cancel) { _, _ ->
            isClicked = true
            TruckAnalytics.RestoredRouteConfirmLogger.logRestoreRouteConfirmCancel()
            mapContext.mapStateController?.clearRestorationRouteSearch()
        }
        return builder.create()
    }

    /**
     * onDismiss runs on every close, including after button presses. The isClicked flag is what
     * separates button closes from all other closes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (!isClicked) {
            TruckAnalytics.RestoredRouteConfirmLogger.logRestoreRouteConfirmCancelElse()
        }
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
        // Both closeDialog calls are safe-called on dialogManager, so nothing is closed if it is
        // null.
        mapContext.dialogManager?.closeDialog(MapDialogType.RESTORE_ROUTE_FAILED)
        mapContext.dialogManager?.closeDialog(MapDialogType.OFFLINE_RESTORE_IC_ROUTE_PROHIBIT)
    }

    companion object {
        @JvmStatic
        fun newInstance(): RestoreRouteConfirmDialogFragment {
            return RestoreRouteConfirmDialogFragment()
        }

        private const val JAPANESE_TAG = "ルート復元確認ダイアログ"
    }

}
