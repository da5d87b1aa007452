/*
 * Describes one road: its name, ruby, types, address codes and branches. commonName and branches
 * are nullable, so callers must handle roads that lack them.
 */
package com.sysazo.contents.data.gson.road

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DriveRoadInfo(
    val id: String,
    val name: String,
    val ruby: String,
    val types: ArrayList<String>,
    @SerializedName("address_codes") val addressCodes: ArrayList<String>,
    @SerializedName("common_name") val commonName: String?,
    val branches: ArrayList<DriveRoadBranch>?
): Serializable
