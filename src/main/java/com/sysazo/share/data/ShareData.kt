/*
 * Holds one user's shared state as nullable values: position, heading and speed, arrival and
 * destination details, a status message, timing values, ttl and a permission flag.
 */
package com.sysazo.share.data

import java.io.Serializable

/**
 * Only userId is var, so it is the one field that can be changed after construction. Every other
 * field is fixed by the constructor.
 */
data class ShareData(
    var userId: String?,
    val lat: Int?,
    val lon: Int?,
    val dir: Int?,
    val speed: Int?,
    val arrivalTime: Int?,
    val arrivalDistance: Int?,
    val arrivalLat: Int?,
    val arrivalLon: Int?,
    val destinationName: String?,
    val statusMessage: String?,
    val routeTime: Int?,
    val trackingTime: Int?,
    val updateTime: Int?,
    val ttl: Int?,
    val permission: Boolean?
) : Serializable
