/*
 * Gson model for one settings section: its sectionName and the list of strings read from the JSON
 * key tags.
 */
package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class CommunitySpotGroupSettingResult(
    @SerializedName("sectionName") val sectionName: String,
    @SerializedName("tags") val tags: ArrayList<String>
) : Serializable
