/*
 * Holds one observatory and its list of forecasts. Every field is a nullable var that starts as
 * null, so readers must check for absent data. All forecast values, including temperatures and
 * precipitation, are strings, so any arithmetic needs parsing first. Each class fixes its
 * serialVersionUID to 1.
 */
package com.sysazo.contents.data.gson.weather

import java.io.Serializable

/**
 * 観測地点ごとの天気予報.
 */
class Weather : Serializable {
    var observatory: Observatory? = null
    var forecasts: ArrayList<Forecast>? = null

    /** 観測地点 */
    class Observatory : Serializable {
        var code: String? = null
        var name: String? = null

        companion object {
            private const val serialVersionUID = 1L
        }
    }

    /** 日時ごとの予報 */
    class Forecast : Serializable {
        /** 日時 (ISO8601) */
        var date: String? = null
        /** 天気コード */
        var code: String? = null
        var temperature: String? = null
        var highestTemperature: String? = null
        var lowestTemperature: String? = null
        var precipitationAmount: String? = null
        var precipitationPercentage: String? = null

        companion object {
            private const val serialVersionUID = 1L
        }
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
