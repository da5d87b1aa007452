/*
 * Defines the five road-surface filter choices. Each entry holds display-name and data-pattern
 * string resources, a button view ID and an FA token. Text is read from the resources through a
 * Context. The companion turns a mixed list of selected filters into the road-surface part of the
 * FA string, and it uses one ALL token when every surface is chosen.
 */
package com.sysazo.contents.data.internal.trafficaccident

import android.content.Context
import androidx.annotation.IdRes
import com.sysazo.local.navitimetruck.R

/** 交通事故多発箇所フィルタリング種別：路面 */
internal enum class TrafficAccidentSpotRoadConditionType(
    val displayNameRes: Int,
    val dataPatternRes: Int,
    @IdRes val buttonIdRes: Int,
    val faParam: String
) : ITrafficAccidentSpotType {
    DRY(
        displayNameRes = R.string.traffic_accident_spot_road_condition_dry,
        dataPatternRes = R.string.traffic_accident_spot_road_condition_dry_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_road_condition_dry_button,
        faParam = "乾"
    ),
    WET(
        displayNameRes = R.string.traffic_accident_spot_road_condition_wet,
        dataPatternRes = R.string.traffic_accident_spot_road_condition_wet_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_road_condition_wet_button,
        faParam = "湿"
    ),
    FROZEN(
        displayNameRes = R.string.traffic_accident_spot_road_condition_frozen,
        dataPatternRes = R.string.traffic_accident_spot_road_condition_frozen_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_road_condition_frozen_button,
        faParam = "凍"
    ),
    SNOW(
        displayNameRes = R.string.traffic_accident_spot_road_condition_snow,
        dataPatternRes = R.string.traffic_accident_spot_road_condition_snow_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_road_condition_snow_button,
        faParam = "雪"
    ),
    OTHER(
        displayNameRes = R.string.traffic_accident_spot_road_condition_other,
        dataPatternRes = R.string.traffic_accident_spot_road_condition_other_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_road_condition_other_button,
        faParam = "路面他"
    );

    /**
     * Looks up the resource through the Context on each call. Nothing is cached in the entry.
     */
    override fun getDisplayName(context: Context): String = context.resources.getString(displayNameRes)

    override fun getDataPattern(context: Context): String = context.resources.getString(dataPatternRes)

    companion object {
        private const val FA_ALL_PARAM = "路面ALL"

        /** FA送信用パラメータの取得 */
        fun getFaParamString(filteringTypes: List<ITrafficAccidentSpotType>): String {
            val builder = StringBuilder()
            // Each category's builder filters the same mixed list for itself. Passing this list to
            // another enum's builder gives that category's part instead.
            val filterItems = filteringTypes.filterIsInstance<TrafficAccidentSpotRoadConditionType>()
            // [DRY, WET, FROZEN, SNOW, OTHER] in any order gives "路面ALL". Choosing four of the
            // five falls through to listing the tokens.
            if (filterItems.containsAll(values().toList())) {
                builder.append(FA_ALL_PARAM)
            } else {
                // [WET, SNOW] gives "湿.雪", keeping the list order. A list with no surface entries
                // gives an empty string.
                filterItems.forEach {
                    if (builder.isNotEmpty()) builder.append(".")
                    builder.append(it.faParam)
                }
            }
            return builder.toString()
        }
    }
}
