/*
 * Stores and reads, in the "app_info" preferences, whether the welcome view has been shown; it
 * reads false until a value is stored.
 */
package com.sysazo.util

import android.content.Context

object WelcomeViewUtils {
    @JvmStatic
    fun isWelcomeViewShown(context: Context):Boolean {
        return SharedPrefsUtils.getBoolean(context, "app_info", "key_is_shown_welcome_view", false)
    }

    @JvmStatic
    fun setWelcomeViewShown(context: Context, isShownWelcomeView: Boolean) {
        SharedPrefsUtils.putBoolean(context, "app_info", "key_is_shown_welcome_view", isShownWelcomeView)
    }
}
