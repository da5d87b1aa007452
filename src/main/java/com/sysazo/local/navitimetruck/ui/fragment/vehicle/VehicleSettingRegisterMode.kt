package com.sysazo.local.navitimetruck.ui.fragment.vehicle

/**
 * New registration/edit mode enum
 */
enum class VehicleSettingRegisterMode {
    EDIT, NEW
}
