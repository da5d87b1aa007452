/*
 * Immutable record of a circle at cx, cy with radius r, an area tag, a type and optional sapaInfo.
 */
package com.sysazo.contents.data.internal.trafficmap.icsapa

data class TrafficMapIcSapa(val id: Int, val areaTag: String, val cx: Int, val cy: Int,
                                     val r: Int, val type: String, val sapaInfo: String?)
