/*
 * Tells the user that GPS is disabled and offers to open the system location source settings. OK
 * launches that screen through the hosting activity, and Cancel only dismisses the dialog.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.sysazo.local.navitimetruck.R

class MapGpsInvalidityDialogFragment : AbstractMapDialogFragment() {

    override val japaneseTag: String get() = JAPANESE_TAG

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        return builder.apply {
            setTitle(R.string.dialog_gps_invalidity_title)
            setMessage(R.string.dialog_gps_invalidity_message)

            setPositiveButton(
                android.R.string.ok,
                { _, _ ->
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).apply {
                        addCategory(Intent.CATEGORY_DEFAULT)
                    }
                    // If the fragment is detached when OK is tapped, activity is null and nothing
                    // is launched.
                    activity?.run {
                        startActivity(intent)
                    }
                }
            )

            // The empty listener acts like passing null: the dialog still closes through the
            // builder's default dismissal.
            setNegativeButton(android.R.string.cancel, { _, _ -> })
        }.create()
    }

    companion object {

        private const val JAPANESE_TAG = "GPS無効通知ダイアログ"

        @JvmStatic
        fun newInstance() = MapGpsInvalidityDialogFragment()
    }
}
