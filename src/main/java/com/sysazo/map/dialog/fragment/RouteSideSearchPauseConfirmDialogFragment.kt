/*
 * Asks the user to confirm pausing navigation for a search of facilities along the route. OK
 * pauses navigation, opens the route-side search map and closes the navigation setting dialog, in
 * that order, while cancel only dismisses.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.dialog.MapDialogType

class RouteSideSearchPauseConfirmDialogFragment : AbstractMapDialogFragment() {

    override val japaneseTag = JAPANESE_TAG

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = AlertDialog.Builder(requireActivity()).apply {

            setMessage(R.string.map_dialog_route_side_pause_confirm_message)

            // Each of the three steps is skipped when its controller, activity or handler is null,
            // and the remaining steps still run.
            setPositiveButton(android.R.string.ok) { _, _ ->
                // ナビゲーションを中断する
                mapContext.mapStateController?.pauseNavigation()
                mapContext.mapActivity?.spotActionHandler?.showRouteSideSearchMap()
                mapContext.dialogManager?.closeDialog(MapDialogType.NAVIGATION_SETTING)
            }

            setNegativeButton(android.R.string.cancel, null)
        }

        return builder.create()
    }

    companion object {

        private val JAPANESE_TAG = "ルート沿い施設検索ナビ中断確認ダイアログ"

        @JvmStatic
        fun newInstance(): RouteSideSearchPauseConfirmDialogFragment {
            return RouteSideSearchPauseConfirmDialogFragment()
        }
    }
}
