/*
 * Associates each kind of guidance direction with a maneuver code and two drawable resources, one
 * for common display and one for notifications. The maneuver codes are not unique: STRAIGHT and
 * six more entries, such as IC and JCT, share 36, and UNKNOWN, TRANSIT_POINT, CROSSING and NO_DATA
 * share 0. A constant therefore cannot be recovered from its maneuver code alone. Drawables are
 * shared too: UNKNOWN and NO_DATA use the same spot icons.
 */
package com.sysazo.auto.navigation

import com.sysazo.local.navitimetruck.R

/**
 * Each constant carries three fixed values: the maneuver code, the common-display drawable and the
 * notification drawable.
 */
enum class DirectionType(
    val maneuver: Int,
    val commonResId: Int,
    val notificationResId: Int
) {
    STRAIGHT(
        36,
        R.drawable.autoui_common_dir_straight,
        R.drawable.autoui_notification_dir_straight
    ),
    U_TURNS(
        12,
        R.drawable.autoui_common_dir_turn_u,
        R.drawable.autoui_notification_dir_turn_u
    ),
    LEFT(
        7,
        R.drawable.autoui_common_dir_turn_l,
        R.drawable.autoui_notification_dir_turn_l
    ),
    SLANT_LEFT(
        5,
        R.drawable.autoui_common_dir_turn_sl,
        R.drawable.autoui_notification_dir_turn_sl
    ),
    THIS_SIDE_LEFT(
        9,
        R.drawable.autoui_common_dir_turn_tl,
        R.drawable.autoui_notification_dir_turn_tl
    ),
    RIGHT(
        8,
        R.drawable.autoui_common_dir_turn_r,
        R.drawable.autoui_notification_dir_turn_r
    ),
    SLANT_RIGHT(
        6,
        R.drawable.autoui_common_dir_turn_sr,
        R.drawable.autoui_notification_dir_turn_sr
    ),
    THIS_SIDE_RIGHT(
        10,
        R.drawable.autoui_common_dir_turn_tr,
        R.drawable.autoui_notification_dir_turn_tr
    ),
    /**
     * Falls back to the spot icons, the same pair that NO_DATA uses.
     */
    UNKNOWN(
        0,
        R.drawable.autoui_common_dir_spot,
        R.drawable.autoui_notification_dir_spot
    ),
    IC_IN(
        16,
        R.drawable.autoui_common_dir_ic_in,
        R.drawable.autoui_notification_dir_ic_in
    ),
    IC_OUT(
        23,
        R.drawable.autoui_common_dir_ic_out,
        R.drawable.autoui_notification_dir_ic_out
    ),
    /**
     * IC, JCT, TOLLGATE, SA, PA and SA_PA reuse STRAIGHT's maneuver code and differ only in their
     * icons.
     */
    IC(
        36,
        R.drawable.autoui_common_dir_ic,
        R.drawable.autoui_notification_dir_ic
    ),
    JCT(
        36,
        R.drawable.autoui_common_dir_junction,
        R.drawable.autoui_notification_dir_junction
    ),
    TOLLGATE(
        36,
        R.drawable.autoui_common_dir_tollgate,
        R.drawable.autoui_notification_dir_tollgate
    ),
    SA(
        36,
        R.drawable.autoui_common_dir_sa,
        R.drawable.autoui_notification_dir_sa
    ),
    PA(
        36,
        R.drawable.autoui_common_dir_pa,
        R.drawable.autoui_notification_dir_pa
    ),
    SA_PA(
        36,
        R.drawable.autoui_common_dir_sapa,
        R.drawable.autoui_notification_dir_sapa
    ),
    FERRY(
        37,
        R.drawable.autoui_common_dir_ferry,
        R.drawable.autoui_notification_dir_ferry
    ),
    SIDE_WAY(
        25,
        R.drawable.autoui_common_dir_sideway,
        R.drawable.autoui_notification_dir_sideway
    ),
    DESTINATION(
        39,
        R.drawable.autoui_common_dir_goal,
        R.drawable.autoui_notification_dir_goal
    ),
    /**
     * TRANSIT_POINT and CROSSING share maneuver code 0 with UNKNOWN but have icons of their own.
     */
    TRANSIT_POINT(
        0,
        R.drawable.autoui_common_dir_via,
        R.drawable.autoui_notification_dir_via
    ),
    CROSSING(
        0,
        R.drawable.autoui_common_dir_crossing,
        R.drawable.autoui_notification_dir_crossing
    ),
    NO_DATA(
        0,
        R.drawable.autoui_common_dir_spot,
        R.drawable.autoui_notification_dir_spot
    )
}
