/*
 * Holds the load state and weather info for a spot detail, with no added logic.
 */
package com.sysazo.contents.data.internal.spot.detail.add

import com.sysazo.contents.data.gson.weather.WeatherInfo

/**
 * 詳細データのステータスとデータを保持するクラス【天気】。
 */
class StateWeatherData : StateData<WeatherInfo>() {

    companion object {
        private const val serialVersionUID = -1L
    }

}
