/*
 * Wraps the point record found under the JSON key nearest_link.
 */
package com.sysazo.contents.data.gson.road

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RoadPointsRecord(@SerializedName("nearest_link") val nearestLink: RoadPointRecord) : Serializable
