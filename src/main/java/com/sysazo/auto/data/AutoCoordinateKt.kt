/*
 * Copies latitudeMillSec and longitudeMillSec into an AutoCoordinate, or returns
 * AutoCoordinate.invalid() when existValue() is false.
 */
package com.sysazo.auto.data

import com.sysazo.components.common.location.NTGeoLocation

fun NTGeoLocation.toAutoCoordinate(): AutoCoordinate =
    if (existValue()) AutoCoordinate(latitudeMillSec, longitudeMillSec) else AutoCoordinate.invalid()
