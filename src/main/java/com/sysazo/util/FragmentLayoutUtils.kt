/*
 * Null-tolerant layout checks: a null activity or context always yields false, and the phone and
 * tablet answers come from integer resources.
 */
package com.sysazo.util

import android.content.Context

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.sysazo.local.navitimetruck.R

object FragmentLayoutUtils {

    @JvmStatic
    fun hasDialogFragment(activity: FragmentActivity?): Boolean {
        // True when any fragment currently held by the activity's support FragmentManager is a
        // DialogFragment.
        return activity != null && (activity.supportFragmentManager?.fragments
            ?.any { it is DialogFragment } ?: false)
    }

    @JvmStatic
    fun isPhone(context: Context?): Boolean =
        context != null && context.resources.getInteger(R.integer.tablet) == 0

    @JvmStatic
    fun isTablet10(context: Context?): Boolean =
        context != null && context.resources.getInteger(R.integer.tablet10) == 1
}
