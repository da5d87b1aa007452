/*
 * One road an ad targets, where JSON id maps to adId and name maps to officialName.
 */
package com.sysazo.contents.data.gson.road

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RoadLinkedAdRoad(@SerializedName("id") val adId: String, @SerializedName("name") val officialName: String) : Serializable
