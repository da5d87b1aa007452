/*
 * Pairs a numeric type with a name for one direction within a DriveRoadBranch.
 */
package com.sysazo.contents.data.gson.road

import java.io.Serializable

data class DriveRoadDirection(
    val type: Int,
    val name: String
): Serializable
