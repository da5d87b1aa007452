/*
 * Pairs a path code, read from JSON key path_code, with a coordinate, an area detail and an
 * integer distance; unlike the sibling info classes, no constructor parameter here is nullable or
 * has a default.
 */
package com.sysazo.contents.data.gson.traffic.info

import com.google.gson.annotations.SerializedName
import com.sysazo.contents.data.gson.traffic.fullmap.area.Coord
import com.sysazo.contents.data.gson.traffic.fullmap.area.TrafficMapAreaDetail

import java.io.Serializable

data class TrafficMapIcInfo(@SerializedName("path_code") val pathCode : String,
                            val coord : Coord,
                            val area : TrafficMapAreaDetail,
                            val distance : Int) : Serializable
