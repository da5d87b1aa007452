/*
 * Shows the road-type reroute failure message with only an OK button. Like the reroute-failure
 * dialog, it closes itself on resume when the navigation manager reports no current guidance
 * route.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.sysazo.local.navitimetruck.R

class ChangeRoadTypeRerouteFailureDialogFragment : AbstractMapDialogFragment() {

    override val japaneseTag: String = JAPANESE_TAG

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val alertDialogBuilder = AlertDialog.Builder(requireActivity())
        alertDialogBuilder.setMessage(R.string.map_dialog_change_road_type_reroute_failure_message)
        alertDialogBuilder.setPositiveButton(android.R.string.ok, null)

        val alertDialog = alertDialogBuilder.create()
        return alertDialog
    }

    override fun onResume() {
        super.onResume()

        // A null navigationManager also leads to dismiss. The base onResume may already have
        // called dismiss if one was pending.
        if (mapContext.navigationManager?.currentGuidanceRoute == null) {
            dismiss()
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(): ChangeRoadTypeRerouteFailureDialogFragment {
            return ChangeRoadTypeRerouteFailureDialogFragment()
        }

        private const val JAPANESE_TAG = "一般/高速切替エラーダイアログ"
    }
}
