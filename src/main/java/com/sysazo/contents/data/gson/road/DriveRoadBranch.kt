/*
 * Describes one road branch: its number, name, start and end names and its directions. Being
 * Serializable, the whole branch can be serialized, directions included.
 */
package com.sysazo.contents.data.gson.road

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DriveRoadBranch(
    val no: Int,
    val name: String,
    @SerializedName("start_name") val startName: String,
    @SerializedName("end_name") val endName: String,
    val directions: ArrayList<DriveRoadDirection>
): Serializable
