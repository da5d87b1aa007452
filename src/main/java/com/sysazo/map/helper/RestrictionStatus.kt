/*
 * Pairs each restriction status with the drawable resource ID of its icon; NONE holds 0 rather
 * than a resource.
 */
package com.sysazo.map.helper

import androidx.annotation.DrawableRes
import com.sysazo.local.navitimetruck.R

enum class RestrictionStatus(@DrawableRes val resId: Int) {
    NONE(0),
    ZONE30(R.drawable.navi_zone30_navigator),
    NO_ENTRY(R.drawable.navi_restriction_navigator)
}
