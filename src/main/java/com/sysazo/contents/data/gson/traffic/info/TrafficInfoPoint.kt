/*
 * Holds a point's coordinate, name and suffix; every field is nullable and defaults to null.
 */
package com.sysazo.contents.data.gson.traffic.info

import com.sysazo.contents.data.gson.traffic.fullmap.area.Coord

import java.io.Serializable

data class TrafficInfoPoint(val coord : Coord?= null,
                            val name : String?= null,
                            val suffix : String?= null) : Serializable
