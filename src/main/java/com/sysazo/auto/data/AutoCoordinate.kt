/*
 * Holds integer lat and lon values. A coordinate counts as invalid when either part equals
 * Int.MIN_VALUE, which is what invalid() builds.
 */
package com.sysazo.auto.data

import java.io.Serializable

data class AutoCoordinate(
    val lat: Int,
    val lon: Int,
) : Serializable {

    companion object {
        private const val INVALID_COORDINATE = Int.MIN_VALUE
        private val TOKYO_STATION = AutoCoordinate(128440064, 503172415)

        fun invalid() = AutoCoordinate(INVALID_COORDINATE, INVALID_COORDINATE)
    }

    val isValid get() = lat != INVALID_COORDINATE && lon != INVALID_COORDINATE
}
