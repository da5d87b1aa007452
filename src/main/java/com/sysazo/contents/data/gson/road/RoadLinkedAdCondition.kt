/*
 * Gson-mapped ad condition combining a display period, the roads it targets and a provider string.
 */
package com.sysazo.contents.data.gson.road

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RoadLinkedAdCondition(@SerializedName("period") val period: RoadLinkedAdPeriod, @SerializedName("roads") val roadList: List<RoadLinkedAdRoad>, @SerializedName("provider") val provider: String) : Serializable
