/*
 * Location permission handling for BaseFragment, written as extension functions. The check either
 * calls onGrantedLocationPermissions directly or requests fine and coarse location under request
 * code 0. The result handler maps that code back to the granted or denied callback.
 */
@file:JvmName("BaseFragmentPermissionsDispatcher")

package com.sysazo.local.navitimetruck.ui.fragment

import android.Manifest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_ONGRANTEDLOCATIONPERMISSIONS = 0
private val PERMISSION_ONGRANTEDLOCATIONPERMISSIONS = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION
)

fun BaseFragment.onGrantedLocationPermissionsWithPermissionCheck() {
    // requireActivity throws IllegalStateException if the fragment is not attached.
    val activity = requireActivity()
    if (PermissionUtils.hasSelfPermissions(
            activity,
            *PERMISSION_ONGRANTEDLOCATIONPERMISSIONS
        )
    ) {
        onGrantedLocationPermissions()
    } else {
        requestPermissions(PERMISSION_ONGRANTEDLOCATIONPERMISSIONS, REQUEST_ONGRANTEDLOCATIONPERMISSIONS)
    }
}

fun BaseFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_ONGRANTEDLOCATIONPERMISSIONS -> {
            // verifyPermissions is true only when every result is granted, so denying either
            // location permission takes the denied path.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                onGrantedLocationPermissions()
            } else {
                onDeniedLocationPermissions()
            }
        }
    }
}
