/*
 * Road list response that pairs the count block with its DriveRoadInfo items.
 */
package com.sysazo.contents.data.gson.road

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DriveRoadListResult(
    @SerializedName("count" ) val count: DriveRoadListCount,
    @SerializedName("items" ) val items: ArrayList<DriveRoadInfo>
): Serializable
