/*
 * One road-type lookup record holding a coordinate, a method string, an integer road type and the
 * nearest-link point record.
 */
package com.sysazo.contents.data.gson.road

import com.google.gson.annotations.SerializedName
import com.sysazo.contents.data.gson.spot.item.Coordinate
import java.io.Serializable

data class RoadTypeRecord(@SerializedName("coord") val coord: Coordinate, @SerializedName("method") val method: String, @SerializedName("road_type") val roadType: Int, @SerializedName("point") val point: RoadPointsRecord) : Serializable
