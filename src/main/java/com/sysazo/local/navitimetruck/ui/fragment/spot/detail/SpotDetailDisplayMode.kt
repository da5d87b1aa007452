/*
 * Pairs each way of opening spot detail with a start flag and the MapDisplayMode to apply.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail

import com.sysazo.map.helper.MapDisplayMode

enum class SpotDetailDisplayMode(
    val initBottomPosition: Boolean,
    val mapDisplayMode: MapDisplayMode
) {
    /**
     * DEFAULT is the only mode with initBottomPosition false; MAP and MAP_ICON share one map mode.
     */
    DEFAULT(false, MapDisplayMode.CONTENTS_SPOT_SELECT),
    // 地図から表示する際の表示モード
    MAP(true, MapDisplayMode.CONTENTS_SPOT_SELECT_FROM_MAP),
    // 地図アイコンから表示する際の表示モード
    MAP_ICON(true, MapDisplayMode.CONTENTS_SPOT_SELECT_FROM_MAP),
    // ルート側から表示する際の表示モード
    ROUTE_SIDE(true, MapDisplayMode.CONTENTS_SPOT_SELECT_FROM_ROUTE_SIDE)
    ;
}
