/*
 * Gson model whose sectionList key holds CommunitySpotGroupSettingResult entries, each pairing a
 * section name with its tags.
 */
package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class CommunitySpotGroupSettingResponse(
    @SerializedName("sectionList") val sectionList: ArrayList<CommunitySpotGroupSettingResult>
) : Serializable
