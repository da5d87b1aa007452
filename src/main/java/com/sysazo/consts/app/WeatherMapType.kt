/*
 * Identifies weather map kinds by type string; any string without an exact match resolves to RAIN.
 */
package com.sysazo.consts.app

/**
 * 天気地図の種類
 */
enum class WeatherMapType(val type: String) {
    RAIN("rain"),
    TYPHOON("typhoon"),
    SNOW("snow");

    companion object WeatherMapTypeFinder {
        fun fromTypeStr(typeStr: String) = WeatherMapType.values()
                .firstOrNull { it.type == typeStr } ?: RAIN
    }
}
