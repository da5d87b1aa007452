/*
 * Turns a raw interchange point, whose flags arrive as "1" strings and whose coordinates arrive as
 * text, into a serializable value with boolean flags and coordinates passed through
 * NTLocationUtil.changedLocationTokyo. The secondary constructor does the conversion. copy keeps
 * the mutable interchangeSettingType, which the primary constructor would otherwise leave null.
 */
package com.sysazo.map.helper.type

import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.common.location.NTLocationUtil
import com.sysazo.contents.data.gson.spot.InterchangePoint
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import java.io.Serializable

data class InterchangePointData(
    val id: String,
    val name: String,
    val isEtcOnlyOn: Boolean,
    val isEtcOnlyOff: Boolean,
    val isGettingOn: Boolean,
    val isGettingOff: Boolean,
    val isVia: Boolean,
    val lat: Double,
    val lon: Double,
    val roadName: String,
    var interchangeSettingType: InterchangeSettingType? = null,
) : Serializable {

    constructor(point: InterchangePoint) : this(
        id = point.icId,
        name = point.icName,
        isEtcOnlyOn = point.isEtcOnlyIn == "1",
        isEtcOnlyOff = point.isEtcOnlyOut == "1",
        isGettingOn = point.isIcIn == "1",
        isGettingOff = point.isIcOut == "1",
        isVia = point.isJct == "1",
        lat = getTokyoLat(point.lat.toDouble(), point.lon.toDouble()),
        lon = getTokyoLon(point.lat.toDouble(), point.lon.toDouble()),
        roadName = point.roadName,
    )

    /**
     * This zero-argument copy goes through the primary constructor, which defaults
     * interchangeSettingType to null, so the current value is assigned afterwards.
     */
    fun copy(): InterchangePointData {
        val data = InterchangePointData(id, name, isEtcOnlyOn, isEtcOnlyOff, isGettingOn, isGettingOff, isVia, lat, lon, roadName)
        data.interchangeSettingType = interchangeSettingType
        return data
    }

    fun getLocation(): NTGeoLocation {
        return NTGeoLocation(lat, lon)
    }
}

/**
 * If the conversion returns null, the coordinate falls back to 0.0. Latitude and longitude each
 * run the conversion separately, so one point is converted twice.
 */
private fun getTokyoLat(lat: Double, lon: Double): Double =
    NTLocationUtil.changedLocationTokyo(NTGeoLocation(lat, lon))?.latitude ?: 0.0

private fun getTokyoLon(lat: Double, lon: Double): Double =
    NTLocationUtil.changedLocationTokyo(NTGeoLocation(lat, lon))?.longitude ?: 0.0
