/*
 * Holds an integer latitude and longitude with an optional altitude, where Int.MAX_VALUE in either
 * coordinate marks the coord as invalid. Comparison ignores altitude, and text output gives either
 * the raw integers or degree values read back through NTGeoLocation.
 */
package com.sysazo.contents.data.gson.traffic.fullmap.area

import com.sysazo.components.common.location.NTGeoLocation

import java.io.Serializable

/** Coord が無効値のときここの値が代入される仕様になっている */
private const val INVALID_COORD = Int.MAX_VALUE

data class Coord(
    var lat: Int = INVALID_COORD,
    var lon: Int = INVALID_COORD,
    val alt: Double = Double.MAX_VALUE
) :Serializable {

    /** 経度・緯度が同じか比較します */
    fun equalLatLon(coord: Coord) : Boolean {
        // Altitude is ignored, so coords differing only in alt match here even though the
        // data-class equals treats them as different.
        return this.lat == coord.lat && this.lon == coord.lon
    }

    /** 緯度・経度がどちらも無効値でないか判定します */
    fun isValid() : Boolean {
        // A coord built with no arguments fails, as does one with a single coordinate left at the
        // default.
        return this.lat != INVALID_COORD && this.lon != INVALID_COORD
    }

    /**
     * 緯度経度をカンマで連結したものに変換して出力します
     */
    fun toStringLatLon(): String {
        return "$lat,$lon"
    }

    /**
     * 座標を単位：度で緯度経度を連結したものに変換して出力します
     */
    fun toStringLatLonDegree(): String {
        // The raw integers are handed to NTGeoLocation, and its latitude and longitude properties
        // supply the degree text.
        val geo = NTGeoLocation(lat, lon)
        return "${geo.latitude},${geo.longitude}"
    }

    /**
     * These bounds are Double degrees, unlike the integer fields, and nothing in this class checks
     * against them.
     */
    companion object {
        /** 最小緯度 */
        const val MIN_LATITUDE: Double = 20.0

        /** 最大緯度 */
        const val MAX_LATITUDE: Double = 46.0

        /** 最小経度  */
        const val MIN_LONGITUDE: Double = 122.0

        /** 最大経度 */
        const val MAX_LONGITUDE: Double = 154.0
    }
}
