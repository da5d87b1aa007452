/*
 * Wraps a list of Weather items; isEmpty is true when the list is null or holds no items.
 */
package com.sysazo.contents.data.gson.weather

import java.io.Serializable

/**
 * 天気予報の検索結果.
 */
class WeatherInfo : Serializable {
    var items: ArrayList<Weather>? = null

    /** @return 予報が1件もないか */
    fun isEmpty(): Boolean = items.isNullOrEmpty()

    companion object {
        private const val serialVersionUID = 1L
    }
}
