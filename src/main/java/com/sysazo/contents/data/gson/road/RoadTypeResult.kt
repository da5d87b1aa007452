/*
 * Gson root listing road-type records under items, held in a mutable ArrayList.
 */
package com.sysazo.contents.data.gson.road

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

data class RoadTypeResult(@SerializedName("items") val items: ArrayList<RoadTypeRecord>) : Serializable
