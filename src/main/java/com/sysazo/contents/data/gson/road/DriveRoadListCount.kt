/*
 * Holds the counters returned with a road list: total, offset and limit.
 */
package com.sysazo.contents.data.gson.road

import java.io.Serializable

data class DriveRoadListCount(
    val total: Int,
    val offset: Int,
    val limit: Int
): Serializable
