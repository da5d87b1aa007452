package com.sysazo.map.route.roadalert

import com.sysazo.local.navitimetruck.R

/**
 * アラートの種類
 */
enum class RoadAlertType(
    val dialogListNameId: Int
) {
    /** 道幅 */
    WIDTH(R.string.route_checker_dialog_list_name_width),
    /** 車高 */
    HEIGHT(R.string.route_checker_dialog_list_name_height),
    /** 右折 */
    TURN_RIGHT(R.string.route_checker_dialog_list_name_turn_right),
    /** 左折 */
    TURN_LEFT(R.string.route_checker_dialog_list_name_turn_left),
    /** 不明な右左折 */
    TURN_UNKNOWN(R.string.route_checker_dialog_list_name_turn_unknown),
    /** 車両制限 */
    RESTRICTION(R.string.route_checker_dialog_list_name_restriction),
    /** 狭い道 */
    NARROW_ROAD(R.string.route_checker_dialog_list_name_narrow_road)
}
