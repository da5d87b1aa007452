/*
 * Shows a spinner that cannot be dismissed while a reroute for a changed road type runs.
 * newInstance stores the road type in the fragment arguments, and onCreateDialog reads it back to
 * choose the message.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import com.sysazo.libra.core.LibraRoadType
import com.sysazo.local.navitimetruck.R

class ChangeRoadTypeRerouteProgressDialogFragment : AbstractMapDialogFragment() {

    override val japaneseTag: String get() = JAPANESE_TAG

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val roadType = arguments?.getSerializable(BUNDLE_KEY_ROAD_TYPE) as LibraRoadType?
        val dialog = ProgressDialog(activity).apply {
            // Only LOCAL and HIGHWAY choose a message; a null or any other road type leaves the
            // spinner with no text.
            if (roadType == LibraRoadType.LOCAL) {
                setMessage(getText(R.string.map_dialog_change_road_type_reroute_progress_message_ordinary))
            } else if (roadType == LibraRoadType.HIGHWAY) {
                setMessage(getText(R.string.map_dialog_change_road_type_reroute_progress_message_express))
            }
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            setCanceledOnTouchOutside(false)
            // Back press and outside touches are both disabled, so the dialog stays until the code
            // that showed it dismisses it.
            setCancelable(false)
        }
        return dialog
    }

    companion object {

        private const val BUNDLE_KEY_ROAD_TYPE = "bundle_key_road_type"
        private const val JAPANESE_TAG = "一般高速切替プログレスダイアログ"

        @JvmStatic
        fun newInstance(roadType: LibraRoadType?): ChangeRoadTypeRerouteProgressDialogFragment {
            return ChangeRoadTypeRerouteProgressDialogFragment().apply {
                val bundle = Bundle()
                // The road type is kept in the arguments rather than in a field, so it survives
                // the fragment being recreated. A null type is stored as is.
                bundle.putSerializable(BUNDLE_KEY_ROAD_TYPE, roadType)
                arguments = bundle
            }
        }
    }
}
