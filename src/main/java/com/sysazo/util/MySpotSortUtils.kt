/*
 * Persists my-spot list settings: the sort order as an enum ordinal in the "state" preferences,
 * and a first-show flag for the premium-plus edit screen. Reading the sort order also replaces a
 * premium-plus-only choice with REGISTER_TIME_DESCENDING for users who are not TruckProPlus, and
 * saves that fallback.
 */
@file:JvmName("MySpotSortUtils")

package com.sysazo.util

import android.content.Context

import com.sysazo.contents.db.userdata.MySpotConsts.SortType
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import route.settings.AppPreferences

fun getSortType(context: Context): SortType {
    // The stored ordinal indexes SortType.values() directly, so reordering the enum changes what a
    // saved value means. The default 0 selects the first constant.
    var sortType = SortType.values()[
            SharedPrefsUtils.getInt(context, "state", "pref_key_sort_type", 0)
    ]
    if (!MemberUtils.isTruckProPlus(context) && sortType.isForPremiumPlus) {
        sortType = SortType.REGISTER_TIME_DESCENDING
        setSortType(context, sortType)
    }
    return sortType
}

fun isFirstShowPremiumPlusEdit(context: Context): Boolean {
    return SharedPrefsUtils.getBoolean(
        context,
        "premium_plus",
        "pref_key_is_first_shows_premium_plus_my_spot_edit",
        true
    )
}

fun setSortType(context: Context, sortType: SortType) {
    SharedPrefsUtils.putInt(
        context,
        "state",
        "pref_key_sort_type",
        sortType.ordinal
    )
}

fun setFirstShowPremiumPlusEdit(context: Context, isFirstEdit: Boolean) {
    SharedPrefsUtils.putBoolean(
        context,
        "premium_plus",
        "pref_key_is_first_shows_premium_plus_my_spot_edit",
        isFirstEdit
    )
}

/**
 * Users who are not TruckProPlus never hit the limit here. For members, 500 or more limited spots
 * counts as reached; below that, the isMySpotSaveToPremiumPlus preference decides.
 */
fun isSpotLimitReached(context: Context):Boolean {
    return when {
        !MemberUtils.isTruckProPlus(context) -> false
        UserDataDBAccessor.getInstance(context).countLimitedSpots() >= 500 -> true
        else -> {
            val appPreferences = AppPreferences(context)
            appPreferences.isMySpotSaveToPremiumPlus
        }
    }
}
