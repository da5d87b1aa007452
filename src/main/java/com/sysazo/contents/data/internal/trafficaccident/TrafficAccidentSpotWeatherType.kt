/*
 * Defines the five weather filter choices for accident spots. Each entry holds display-name and
 * data-pattern string resources, a button view ID and an FA token. Text is read through a Context
 * via ITrafficAccidentSpotType. The companion reduces a mixed list of selected filters to the
 * weather part of the FA string, and it uses one ALL token when all five are chosen.
 */
package com.sysazo.contents.data.internal.trafficaccident

import android.content.Context
import androidx.annotation.IdRes
import com.sysazo.local.navitimetruck.R

/** 交通事故多発箇所フィルタリング種別：天候 */
internal enum class TrafficAccidentSpotWeatherType(
    val displayNameRes: Int,
    val dataPatternRes: Int,
    @IdRes val buttonIdRes: Int,
    val faParam: String
) : ITrafficAccidentSpotType {
    SUNNY(
        displayNameRes = R.string.traffic_accident_spot_weather_sunny,
        dataPatternRes = R.string.traffic_accident_spot_weather_sunny_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_weather_sunny_button,
        faParam = "晴"
    ),
    CLOUDY(
        displayNameRes = R.string.traffic_accident_spot_weather_cloudy,
        dataPatternRes = R.string.traffic_accident_spot_weather_cloudy_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_weather_cloudy_button,
        faParam = "曇"
    ),
    RAINY(
        displayNameRes = R.string.traffic_accident_spot_weather_rainy,
        dataPatternRes = R.string.traffic_accident_spot_weather_rainy_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_weather_rainy_button,
        faParam = "雨"
    ),
    FOGGY(
        displayNameRes = R.string.traffic_accident_spot_weather_foggy,
        dataPatternRes = R.string.traffic_accident_spot_weather_foggy_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_weather_foggy_button,
        faParam = "霧"
    ),
    SNOWY(
        displayNameRes = R.string.traffic_accident_spot_weather_snowy,
        dataPatternRes = R.string.traffic_accident_spot_weather_snowy_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_weather_snowy_button,
        faParam = "雪"
    );

    /**
     * Reads the resource through the given Context on every call.
     */
    override fun getDisplayName(context: Context): String = context.resources.getString(displayNameRes)

    override fun getDataPattern(context: Context): String = context.resources.getString(dataPatternRes)

    companion object {
        private const val FA_ALL_PARAM = "天候ALL"

        /** FA送信用パラメータの取得 */
        fun getFaParamString(filteringTypes: List<ITrafficAccidentSpotType>): String {
            val builder = StringBuilder()
            // Keeps only weather entries. An empty result leads to an empty string below.
            val filterItems = filteringTypes.filterIsInstance<TrafficAccidentSpotWeatherType>()
            // All five entries in any order, such as [SNOWY, SUNNY, CLOUDY, RAINY, FOGGY], give
            // "天候ALL". Duplicates don't change this check.
            if (filterItems.containsAll(values().toList())) {
                builder.append(FA_ALL_PARAM)
            } else {
                // [RAINY, SUNNY] gives "雨.晴". SNOWY's token "雪" is the same as
                // TrafficAccidentSpotRoadConditionType.SNOW's, so only the builder that produced a
                // token tells which category it belongs to.
                filterItems.forEach {
                    if (builder.isNotEmpty()) builder.append(".")
                    builder.append(it.faParam)
                }
            }
            return builder.toString()
        }
    }
}
