/*
 * Asks the user to confirm skipping the next via point and rerouting. OK starts the reroute when a
 * via spot remains; otherwise it shows a toast saying the via spot has been passed. Both buttons
 * set isButtonClicked and send their own analytics event. onCancel uses that flag to log a close
 * by other means only when no button was pressed. On every resume, the dialog closes itself if
 * there is no longer a guidance route.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.toast.OriginalStyleToast

/**
 * 経由地削除確認ダイアログ
 */

class RemoveViaRerouteConfirmDialogConfirmFragment : AbstractMapDialogFragment() {
    /**
     * ボタンが押されたかどうか.
     * 各ボタンの操作後に設定される.
     */
    private var isButtonClicked: Boolean = false

    override val japaneseTag: String
        get() = JAPANESE_TAG

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setMessage(R.string.map_dialog_remove_via_reroute_confirm_message)
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            isButtonClicked = true
            // The manager is copied into a local val so the null check and hasViaSpot act on the
            // same object. A null manager leads to the toast branch.
            val navigationManager = mapContext.navigationManager
            if (null != navigationManager && navigationManager.hasViaSpot()) {
                mapContext.mapStateController?.startRemoveNextViaReroute(false)
            } else {
                // The toast's bottom offset is the route info layout height plus the error toast
                // margin, which places it above that panel.
                OriginalStyleToast(mapContext.activity, R.string.map_toast_passed_via_spot_message)
                    .show(OriginalStyleToast.Duration.LENGTH_SHORT, OriginalStyleToast.Gravity.BOTTOM, resources.getDimensionPixelSize(R.dimen.navi_parts_common_route_info_layout_height)
                                + resources.getDimensionPixelSize(R.dimen.navi_parts_common_error_toast_bottom_margin))
            }
            // logOk runs in both branches, so it records the button press, not whether a reroute
            // actually started.
            TruckAnalytics.GkSkipDialogAnalytics.logOk()
        }
        builder.setNegativeButton(android.R.string.cancel) { _, _ ->
            isButtonClicked = true
            TruckAnalytics.GkSkipDialogAnalytics.logCancel()
        }
        return builder.create()

    }

    /**
     * Because this runs on each resume, a dialog brought back after guidance has ended closes at
     * once instead of offering a reroute that has no route to act on.
     */
    override fun onResume() {
        super.onResume()
        val guidanceRoute = mapContext.navigationManager?.currentGuidanceRoute
        if (guidanceRoute == null) {
            // ガイドルートが存在しない場合ダイアログを閉じる
            dismiss()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        // The flag stops a close that follows a button press from also being logged as closed by
        // other means.
        if (!isButtonClicked) {
            TruckAnalytics.GkSkipDialogAnalytics.logCloseByOther()
        }
        super.onCancel(dialog)
    }

    companion object {
        @JvmStatic
        fun newInstance(): RemoveViaRerouteConfirmDialogConfirmFragment {
            return RemoveViaRerouteConfirmDialogConfirmFragment()
        }

        private const val JAPANESE_TAG = "経由地削除リルート確認ダイアログ"
    }

}
