/*
 * Handles location permissions for MapActivity: onGrantedLocationPermissions runs at once when
 * fine and coarse location are both held, otherwise the system is asked with request code 1. The
 * activity must forward its permission result to onRequestPermissionsResult, which calls the
 * granted or denied handler.
 */
@file:JvmName("MapActivityPermissionsDispatcher")

package com.sysazo.local.navitimetruck.ui.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_ONGRANTEDLOCATIONPERMISSIONS = 1
private val PERMISSION_ONGRANTEDLOCATIONPERMISSIONS = arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")

fun MapActivity.onGrantedLocationPermissionsWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_ONGRANTEDLOCATIONPERMISSIONS)) {
        onGrantedLocationPermissions()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_ONGRANTEDLOCATIONPERMISSIONS, REQUEST_ONGRANTEDLOCATIONPERMISSIONS)
    }
}

fun MapActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Results for any other request code are ignored.
    when (requestCode) {
        REQUEST_ONGRANTEDLOCATIONPERMISSIONS -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                onGrantedLocationPermissions()
            } else {
                onDeniedLocationPermissions()
            }
        }
    }
}
