/*
 * Tells the user that location permission was denied and offers to open this app's system details
 * screen, where permissions can be granted. The positive button builds an application-details
 * settings intent for the activity's own package. Cancel only dismisses the dialog.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.sysazo.local.navitimetruck.R

class MapDeniedLocationPermissionDialogFragment : AbstractMapDialogFragment() {

    override val japaneseTag: String get() = JAPANESE_TAG

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder =
            AlertDialog.Builder(requireContext())
        val dialog = builder.setTitle(R.string.map_dialog_denied_location_permissions_title)
            .setMessage(R.string.map_dialog_denied_location_permissions_message)
            .setPositiveButton(
                R.string.map_dialog_denied_location_permissions_ok
            ) { _, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // A "package" URI carrying this app's package name picks which app's details page
                // opens. activity!! throws if the fragment is no longer attached when the button
                // is tapped.
                intent.data = Uri.fromParts("package", activity!!.packageName, null)
                activity!!.startActivity(intent)
            }
            .setNegativeButton(
                android.R.string.cancel
            ) { _, _ ->
                // ignore.
            }
            .create()
        return dialog
    }

    companion object {

        private const val JAPANESE_TAG = "位置情報利用許可ダイアログ"

        @JvmStatic
        fun newInstance(): MapDeniedLocationPermissionDialogFragment {
            return MapDeniedLocationPermissionDialogFragment()
        }
    }

}
