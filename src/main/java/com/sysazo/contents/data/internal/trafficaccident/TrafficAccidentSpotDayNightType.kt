/*
 * Defines the four time-of-day filter choices for accident spots. Each entry holds a display-name
 * string resource, a data-pattern string resource, a button view ID and a short FA token. Callers
 * use the entries through ITrafficAccidentSpotType, whose two methods read those resources through
 * a Context. The companion turns a mixed list of selected filters into one FA string for this
 * category only.
 */
package com.sysazo.contents.data.internal.trafficaccident

import android.content.Context
import androidx.annotation.IdRes
import com.sysazo.local.navitimetruck.R

/** 交通事故多発箇所フィルタリング種別：明暗 */
internal enum class TrafficAccidentSpotDayNightType(
    val displayNameRes: Int,
    val dataPatternRes: Int,
    @IdRes val buttonIdRes: Int,
    val faParam: String
) : ITrafficAccidentSpotType {
    DAWN(
        displayNameRes = R.string.traffic_accident_spot_day_night_dawn,
        dataPatternRes = R.string.traffic_accident_spot_day_night_dawn_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_day_night_dawn_button,
        faParam = "明"
    ),
    DAY(
        displayNameRes = R.string.traffic_accident_spot_day_night_day,
        dataPatternRes = R.string.traffic_accident_spot_day_night_day_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_day_night_day_button,
        faParam = "昼"
    ),
    EVENING(
        displayNameRes = R.string.traffic_accident_spot_day_night_evening,
        dataPatternRes = R.string.traffic_accident_spot_day_night_evening_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_day_night_evening_button,
        faParam = "夕"
    ),
    NIGHT(
        displayNameRes = R.string.traffic_accident_spot_day_night_night,
        dataPatternRes = R.string.traffic_accident_spot_day_night_night_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_day_night_night_button,
        faParam = "夜"
    );

    /**
     * Reads the resource on every call, so the text follows the resources of the Context passed
     * in.
     */
    override fun getDisplayName(context: Context): String = context.resources.getString(displayNameRes)

    override fun getDataPattern(context: Context): String = context.resources.getString(dataPatternRes)

    companion object {
        private const val FA_ALL_PARAM = "昼夜ALL"

        /** FA送信用パラメータの取得 */
        fun getFaParamString(filteringTypes: List<ITrafficAccidentSpotType>): String {
            val builder = StringBuilder()
            // Entries of other filter enums are dropped, so an empty list, or a list with no
            // day/night entries, returns an empty string.
            val filterItems = filteringTypes.filterIsInstance<TrafficAccidentSpotDayNightType>()
            // All four entries in any order, such as [NIGHT, DAWN, DAY, EVENING], collapse to
            // "昼夜ALL". Repeated entries don't affect this check.
            if (filterItems.containsAll(values().toList())) {
                builder.append(FA_ALL_PARAM)
            } else {
                // Otherwise the tokens are joined with "." in list order, so [NIGHT, DAY] gives
                // "夜.昼". A repeated entry repeats its token.
                filterItems.forEach {
                    if (builder.isNotEmpty()) builder.append(".")
                    builder.append(it.faParam)
                }
            }
            return builder.toString()
        }
    }
}
