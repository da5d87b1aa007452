/*
 * Names the three kinds of disaster alert: weather, rainfall and wind.
 */
package com.sysazo.contents.data.internal.disaster

enum class DisasterAlertType {

    /**
     * 天気.
     */
    WEATHER,

    /**
     * 雨量.
     */
    RAINFALL,

    /**
     * 風.
     */
    WIND
}
