/*
 * Reads and writes one boolean, keyed by PREFS_SPOT_SHARE_EDIT_ADD_TO_MY_CONFIRM_CHECK, in the
 * spot_share preference file through SharedPrefsUtils.
 */
package com.sysazo.util

import android.content.Context

object SpotSharePrefs {

    private const val SPOT_SHARE_PREFS = "spot_share"
    private const val PREFS_SPOT_SHARE_EDIT_ADD_TO_MY_CONFIRM_CHECK = "pref_key_spot_share_edit_add_to_my_confirm_check"

    fun getAddToMyConfirmCheck(context: Context): Boolean {
        // Defaults to false when the flag has never been written.
        return SharedPrefsUtils.getBoolean(
            context,
            SPOT_SHARE_PREFS,
            PREFS_SPOT_SHARE_EDIT_ADD_TO_MY_CONFIRM_CHECK,
            false
        )
    }

    fun setAddToMyConfirmCheck(context: Context, check: Boolean) {
        // Overwrites the stored value on each call.
        SharedPrefsUtils.putBoolean(
            context,
            SPOT_SHARE_PREFS,
            PREFS_SPOT_SHARE_EDIT_ADD_TO_MY_CONFIRM_CHECK,
            check
        )
    }
}
