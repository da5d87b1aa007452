/*
 * Describes a selectable map area read from JSON through snake_case field names. convert maps it
 * to TrafficMapMoveArea, turning areaId into an Int and passing every other field through
 * unchanged.
 */
package com.sysazo.contents.data.gson.traffic.fullmap.config

import android.graphics.Point

import com.google.gson.annotations.SerializedName
import com.sysazo.contents.data.internal.trafficmap.config.TrafficMapMoveArea

data class MoveAreaItem(
    @SerializedName("center_coord")
    val centerCoord: Point, // 42360238,140942910
    @SerializedName("area_code")
    val areaCode: String, // 13
    @SerializedName("area_id")
    val areaId: String, // 1
    @SerializedName("display_name")
    val displayName: String, // 北海道道央
    @SerializedName("button_coord")
    val buttonCoord: Point?, // 101114,12531603
    @SerializedName("area_tag")
    val areaTag: String // aomori_iwate
) {
    /**
     * areaId.toInt() throws NumberFormatException for a non-numeric id. Both Point fields are
     * passed as the same object references, and a null buttonCoord stays null.
     */
    fun convert(): TrafficMapMoveArea {
        return TrafficMapMoveArea(
            centerCoord = centerCoord,
            areaCode = areaCode,
            areaId = areaId.toInt(),
            displayName = displayName,
            buttonCoord = buttonCoord,
            areaTag = areaTag
        )
    }
}
