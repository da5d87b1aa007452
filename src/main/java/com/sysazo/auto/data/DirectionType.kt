/*
 * Maps each guidance direction to a maneuver number and two drawables, one for common UI and one
 * for notifications. The maneuver values are not unique. STRAIGHT, IC, JCT, TOLLGATE, SA, PA and
 * SA_PA all carry 36, and UNKNOWN, TRANSIT_POINT, CROSSING and NO_DATA all carry 0, so a maneuver
 * number alone cannot be turned back into one entry. UNKNOWN and NO_DATA also share the same spot
 * drawables, so they render identically.
 */
package com.sysazo.auto.data

import androidx.annotation.DrawableRes

import com.sysazo.local.navitimetruck.R

enum class DirectionType(
    val maneuver: Int,
    @DrawableRes val commonResId: Int,
    @DrawableRes val notificationResId: Int,
) {
    /** 直進 */
    STRAIGHT(
        36,
        R.drawable.autoui_common_dir_straight,
        R.drawable.autoui_notification_dir_straight,
    ),

    /** Uターン */
    U_TURNS(
        12,
        R.drawable.autoui_common_dir_turn_u,
        R.drawable.autoui_notification_dir_turn_u,
    ),

    /** 左方向 */
    LEFT(
        7,
        R.drawable.autoui_common_dir_turn_l,
        R.drawable.autoui_notification_dir_turn_l,
    ),

    /** 左斜め前方向 */
    SLANT_LEFT(
        5,
        R.drawable.autoui_common_dir_turn_sl,
        R.drawable.autoui_notification_dir_turn_sl,
    ),

    /** 手前の左方向 */
    THIS_SIDE_LEFT(
        9,
        R.drawable.autoui_common_dir_turn_tl,
        R.drawable.autoui_notification_dir_turn_tl,
    ),

    /** 右方向 */
    RIGHT(
        8,
        R.drawable.autoui_common_dir_turn_r,
        R.drawable.autoui_notification_dir_turn_r,
    ),

    /** 右斜め前方向 */
    SLANT_RIGHT(
        6,
        R.drawable.autoui_common_dir_turn_sr,
        R.drawable.autoui_notification_dir_turn_sr,
    ),

    /** 手前の右方向 */
    THIS_SIDE_RIGHT(
        10,
        R.drawable.autoui_common_dir_turn_tr,
        R.drawable.autoui_notification_dir_turn_tr,
    ),

    /** 場所名称へ向かう方向 */
    UNKNOWN(
        0,
        R.drawable.autoui_common_dir_spot,
        R.drawable.autoui_notification_dir_spot,
    ),

    /** IC入口 */
    IC_IN(
        16,
        R.drawable.autoui_common_dir_ic_in,
        R.drawable.autoui_notification_dir_ic_in,
    ),

    /** IC出口 */
    IC_OUT(
        23,
        R.drawable.autoui_common_dir_ic_out,
        R.drawable.autoui_notification_dir_ic_out,
    ),

    /** IC */
    IC(
        36,
        R.drawable.autoui_common_dir_ic,
        R.drawable.autoui_notification_dir_ic,
    ),

    /** JCT */
    JCT(
        36,
        R.drawable.autoui_common_dir_junction,
        R.drawable.autoui_notification_dir_junction,
    ),

    /** 料金ゲート */
    TOLLGATE(
        36,
        R.drawable.autoui_common_dir_tollgate,
        R.drawable.autoui_notification_dir_tollgate,
    ),

    /** SA */
    SA(
        36,
        R.drawable.autoui_common_dir_sa,
        R.drawable.autoui_notification_dir_sa,
    ),

    /** PA */
    PA(
        36,
        R.drawable.autoui_common_dir_pa,
        R.drawable.autoui_notification_dir_pa,
    ),

    /** SA/PA */
    SA_PA(
        36,
        R.drawable.autoui_common_dir_sapa,
        R.drawable.autoui_notification_dir_sapa,
    ),

    /** フェリー */
    FERRY(
        37,
        R.drawable.autoui_common_dir_ferry,
        R.drawable.autoui_notification_dir_ferry,
    ),

    /** サイドウェイ */
    SIDE_WAY(
        25,
        R.drawable.autoui_common_dir_sideway,
        R.drawable.autoui_notification_dir_sideway,
    ),

    /** 目的地 */
    DESTINATION(
        39,
        R.drawable.autoui_common_dir_goal,
        R.drawable.autoui_notification_dir_goal,
    ),

    /** 経由地 */
    TRANSIT_POINT(
        0,
        R.drawable.autoui_common_dir_via,
        R.drawable.autoui_notification_dir_via,
    ),

    /** 陸橋等の交差点 */
    CROSSING(
        0,
        R.drawable.autoui_common_dir_crossing,
        R.drawable.autoui_notification_dir_crossing,
    ),

    /** 表示するデータ無し */
    NO_DATA(
        0,
        R.drawable.autoui_common_dir_spot,
        R.drawable.autoui_notification_dir_spot,
    ),
    /**
     * The semicolon closes the entry list. New entries go above it, each followed by a comma like
     * the existing ones.
     */
    ;
}
