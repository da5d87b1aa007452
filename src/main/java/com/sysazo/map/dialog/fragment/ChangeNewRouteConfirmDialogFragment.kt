/*
 * Asks the user to confirm switching to a new route, using an inflated layout that contains a
 * checkbox. On OK, a ticked checkbox first triggers RealTimeRerouteHandler.checkChangingNewRoute.
 * The route manager then tries the switch and a toast reports failure. Finally the confirm map is
 * hidden, or, if hiding returns false, the normal map is shown with tracking turned on. Cancel
 * only closes the dialog.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import androidx.appcompat.app.AlertDialog
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.handler.RealTimeRerouteHandler

class ChangeNewRouteConfirmDialogFragment : AbstractMapDialogFragment() {

    override val japaneseTag: String = JAPANESE_TAG

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val inflater = activity?.layoutInflater
        val dialogView = inflater?.inflate(R.layout.dialog_change_new_route_confirm_layout, null)
        // The cast is non-null, so a missing activity or a missing checkbox view throws here.
        val checkBox = dialogView?.findViewById<View>(R.id.change_new_route_eula_checkbox) as Checkable

        // The builder takes mapContext as its Context, so the target fragment must already
        // resolve.
        val alertDialogBuilder = AlertDialog.Builder(mapContext)
        alertDialogBuilder.setView(dialogView)
        alertDialogBuilder.setPositiveButton(
            android.R.string.ok
        ) { dialog, which ->
            if (checkBox.isChecked) {
                RealTimeRerouteHandler.checkChangingNewRoute(context)
            }

            mapContext.routeManager?.let {
                // A false result means the switch did not happen, and the user gets a short toast.
                if (!it.switchToNewRoute()) {
                    TruckToast.show(
                        activity,
                        R.string.new_route_confirm_reroute_fault_message,
                        TruckToast.Duration.LENGTH_SHORT
                    )
                }
            }

            mapContext.contentsManager?.let {
                // A false result means the confirm map was not hidden, so the code falls back to
                // showing the map and re-enabling tracking.
                if (!it.hideNewRouteConfirmMap()) {
                    mapContext.contentsManager?.showMap()
                    mapContext.mapManager?.setTracking(true, true)
                }
            }
        }
        alertDialogBuilder.setNegativeButton(
            android.R.string.cancel, null
        )
        val alertDialog = alertDialogBuilder.create()
        return alertDialog
    }

    companion object {

        @JvmStatic
        fun newInstance(): ChangeNewRouteConfirmDialogFragment {
            return ChangeNewRouteConfirmDialogFragment()
        }

        private const val JAPANESE_TAG: String = "新ルート切り替え確認ダイアログ"
    }

}
