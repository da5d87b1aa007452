/*
 * Serializable value with two optional names, an integer distance and a highway flag.
 */
package com.sysazo.map.helper.type

import java.io.Serializable

data class RouteResultStreetInfo(
    val officialName: String?,
    val nickname: String?,
    val distance: Int,
    val isHighway: Boolean,
) : Serializable
