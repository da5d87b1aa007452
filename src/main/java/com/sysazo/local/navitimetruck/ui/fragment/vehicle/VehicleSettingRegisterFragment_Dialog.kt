/*
 * Extension functions that build the dialogs used by VehicleSettingRegisterFragment and hand each
 * one to its showDialogFragment, passing a different integer with every dialog.
 */
package com.sysazo.local.navitimetruck.ui.fragment.vehicle

import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.ListDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.vehicle.dialog.VehicleSettingTutorialDialogFragment

/**
 * A confirmation with OK and Cancel and no title.
 */
fun VehicleSettingRegisterFragment.showDeleteConfirmDialog() {
    val dialog = AlertDialogFragment.createBuilder()
        .setMessageResId(R.string.vehicle_editor_delete_alert_message)
        .setPositiveResId(R.string.common_text_ok)
        .setNegativeResId(R.string.common_text_cancel)
        .create()
    showDialogFragment(dialog, 3000)
}

fun VehicleSettingRegisterFragment.showImageChooserDialog() {
    // The spread operator copies the string-array resource into an ArrayList, keeping the resource
    // order as the list order.
    val items = arrayListOf(*resources.getStringArray(R.array.vehicle_image_select_item))
    val dialog = ListDialogFragment.Builder(items).create()
    showDialogFragment(dialog, 2000)
}

/**
 * The positive button is labelled with the registering text instead of OK.
 */
fun VehicleSettingRegisterFragment.showAlertSpecialLargeTruckDialog() {
    val dialog = AlertDialogFragment.createBuilder()
        .setTitleResId(R.string.vehicle_alert_special_large_truck_title)
        .setMessageResId(R.string.vehicle_alert_special_large_truck_message)
        .setPositiveResId(R.string.common_text_registering)
        .setNegativeResId(R.string.common_text_cancel)
        .create()
    showDialogFragment(dialog, 4000)
}

/**
 * Uses the friend feature's camera-permission title and message strings.
 */
fun VehicleSettingRegisterFragment.showCameraPermissionSettingDialog() {
    val dialog = AlertDialogFragment.createBuilder()
        .setTitleResId(R.string.friend_camera_permission_dialog_title)
        .setMessageResId(R.string.friend_camera_permission_dialog_message)
        .setPositiveResId(R.string.common_text_ok)
        .setNegativeResId(R.string.common_text_cancel)
        .create()
    showDialogFragment(dialog, 2001)
}

fun VehicleSettingRegisterFragment.showTutorialDialog() {
    // Built by its own factory, with no builder options.
    val dialog = VehicleSettingTutorialDialogFragment.newInstance()
    showDialogFragment(dialog, 5000)
}
