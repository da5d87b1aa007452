/*
 * Describes one move target listed in TrafficMapAreaConfig.moveArea, identified by its code, ID
 * and tag.
 */
package com.sysazo.contents.data.internal.trafficmap.config

import android.graphics.Point

/**
 * Only the button coordinate may be null.
 */
data class TrafficMapMoveArea(

    /** 区間表示位置の中心座標 */
    val centerCoord: Point,

    /** 区間のコード */
    val areaCode: String,

    /** 区間のID */
    val areaId: Int,

    /** 区間の表示名 */
    val displayName: String,

    /** 区間ボタンの位置座標 */
    val buttonCoord: Point?,

    /** 区間のタグ */
    val areaTag: String,
)
