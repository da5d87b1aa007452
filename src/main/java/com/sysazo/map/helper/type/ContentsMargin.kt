package com.sysazo.map.helper.type

/**
 * 地図の表示領域のマージン (px). Space taken by the views over the map on each side, which a
 * region fit must keep clear.
 */
class ContentsMargin {
    var top: Int = 0
    var left: Int = 0
    var right: Int = 0
    var bottom: Int = 0
}
