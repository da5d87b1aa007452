/*
 * Gson wrapper whose JSON key items holds the road-linked ad entries.
 */
package com.sysazo.contents.data.gson.road

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RoadLinkedAdData(@SerializedName("items") val items: List<RoadLinkedAdInfo>) : Serializable
