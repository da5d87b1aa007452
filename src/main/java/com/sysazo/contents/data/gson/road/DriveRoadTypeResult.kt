/*
 * Holds a coordinate, a method string and the integer road type, which is read from the road_type
 * key.
 */
package com.sysazo.contents.data.gson.road

import com.google.gson.annotations.SerializedName
import com.sysazo.contents.data.gson.spot.item.Coordinate
import java.io.Serializable

data class DriveRoadTypeResult(
    val coord: Coordinate,
    val method: String,
    @SerializedName("road_type") val roadType:Int
): Serializable
