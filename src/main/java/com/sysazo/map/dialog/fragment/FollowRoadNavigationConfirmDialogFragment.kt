/*
 * Offers follow-road guidance and records the user's choice in the map settings. Accepting turns
 * the setting on and, when a route helper exists, starts guidance with the activity's truck data.
 * Declining or cancelling turns the setting off and stops guidance. Outside touches are ignored,
 * so the choice comes from the buttons or the back press.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.helper.MapSettingsHelper

/**
 * 道なり案内 確認ダイアログ。
 */
class FollowRoadNavigationConfirmDialogFragment : AbstractMapDialogFragment() {

    override val japaneseTag: String get() = JAPANESE_TAG

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // onCancel returns early and changes nothing if either helper is missing, so here the
        // setting is turned off only when guidance can also be stopped.
        val settings = MapSettingsHelper.find(activity) ?: return
        val routeHelper = MapRouteHelper.find(activity) ?: return
        settings.setFollowRoadNavigationEnabled(false)
        routeHelper.stopFollowRoadNavigation()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(mapContext).inflate(
            R.layout.dialog_follow_road_navigation_confirm_layout, null
        )
        val builder = AlertDialog.Builder(requireContext())
        // Both helpers are looked up once, when the dialog is built, and the button listeners
        // below use those same references.
        val settings = MapSettingsHelper.find(activity)
        val routeHelper = MapRouteHelper.find(activity)
        builder.setPositiveButton(R.string.common_try_to_use) { _, _ ->
            settings.setFollowRoadNavigationEnabled(true)
            if (routeHelper != null) {
                // This expects the hosting activity to implement IMapActivity; with any other
                // activity the cast throws.
                val mode = (activity as IMapActivity).dataManager.truck
                routeHelper.startFollowRoadNavigation(mode)
            }
        }
        builder.setNegativeButton(
            R.string.user_image_select_picture_set_next_time
        ) { _, _ ->
            settings.setFollowRoadNavigationEnabled(false)
            // Unlike onCancel, this path turns the setting off even when no route helper was
            // found.
            routeHelper?.stopFollowRoadNavigation()
        }
        builder.setTitle(R.string.follow_road_navigation_confirm_dialog_title)
        builder.setView(view)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    companion object {
        private const val JAPANESE_TAG = "道なり案内設定案内ダイアログ"

        @JvmStatic
        fun newInstance(): FollowRoadNavigationConfirmDialogFragment {
            return FollowRoadNavigationConfirmDialogFragment()
        }
    }
}
