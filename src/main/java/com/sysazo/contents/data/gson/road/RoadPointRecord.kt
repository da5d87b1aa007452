/*
 * Single point record holding one Coordinate under the JSON key coord.
 */
package com.sysazo.contents.data.gson.road

import com.google.gson.annotations.SerializedName
import com.sysazo.contents.data.gson.spot.item.Coordinate
import java.io.Serializable

data class RoadPointRecord(@SerializedName("coord") val coord: Coordinate) : Serializable
