/*
 * Asks the user to confirm resuming a paused navigation; OK resumes it, puts the map back into the
 * default display mode and turns tracking on again, while cancel has no listener and only closes
 * the dialog.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.sysazo.local.navitimetruck.R
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapFragmentHelper

/**
 * ナビ再開 確認ダイアログ.
 */
class NavigationResumeConfirmDialogFragment : AbstractMapDialogFragment() {

    override val japaneseTag: String
        get() = JAPANESE_TAG

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        return AlertDialog.Builder(requireActivity()).run {
            setMessage(R.string.map_dialog_navigation_resume_confirm_message)
            setPositiveButton(android.R.string.ok) { _, _ ->
                val mapStateController = mapContext.mapStateController
                // The resume steps run only when the controller exists and reports a paused
                // navigation; a null controller makes the comparison false, so OK then just closes
                // the dialog.
                if (mapStateController?.isPauseNavigation() == true) {
                    mapContext.mapStateController?.resumeNavigation()
                    // If find(activity) yields null the display mode is left unchanged, but
                    // navigation is still resumed and tracking still restored.
                    MapFragmentHelper.find(activity)?.setMapDisplayMode(MapDisplayMode.DEFAULT)
                    mapContext.mapStateController?.setTracking(true, false)
                }
            }
            setNegativeButton(android.R.string.cancel, null)
            create()
        }
    }

    companion object {
        private const val JAPANESE_TAG = "ナビ再開確認ダイアログ"

        @JvmStatic
        fun newInstance(): NavigationResumeConfirmDialogFragment {
            return NavigationResumeConfirmDialogFragment()
        }
    }
}
