/*
 * Defines the seven vehicle-class party choices for accident-spot filtering. Each entry holds
 * display-name and data-pattern string resources, a button view ID and an FA token, which is
 * private here, unlike in the sibling enums. Text is read through a Context via
 * ITrafficAccidentSpotType. The companion builds the party part of the FA string from a mixed list
 * of selected filters, and it also offers a fixed subset of the larger classes.
 */
package com.sysazo.contents.data.internal.trafficaccident

import android.content.Context
import androidx.annotation.IdRes
import com.sysazo.local.navitimetruck.R

/** 交通事故多発箇所フィルタリング種別：当事者 */
internal enum class TrafficAccidentSpotPartyType(
    val displayNameRes: Int,
    val dataPatternRes: Int,
    @IdRes val buttonIdRes: Int,
    private val faParam: String
) : ITrafficAccidentSpotType {
    LARGE_CAR(
        displayNameRes = R.string.traffic_accident_spot_party_large_car,
        dataPatternRes = R.string.traffic_accident_spot_party_large_car_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_party_type_large_car_button,
        faParam = "大"
    ),
    MEDIUM_CAR(
        displayNameRes = R.string.traffic_accident_spot_party_medium_car,
        dataPatternRes = R.string.traffic_accident_spot_party_medium_car_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_party_type_medium_car_button,
        faParam = "中"
    ),
    SEMI_MEDIUM_CAR(
        displayNameRes = R.string.traffic_accident_spot_party_semi_medium_car,
        dataPatternRes = R.string.traffic_accident_spot_party_semi_medium_car_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_party_type_semi_medium_car_button,
        faParam = "準中"
    ),
    STANDARD_CAR(
        displayNameRes = R.string.traffic_accident_spot_party_standard_car,
        dataPatternRes = R.string.traffic_accident_spot_party_standard_car_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_party_type_standard_car_button,
        faParam = "普"
    ),
    LIGHT_CAR(
        displayNameRes = R.string.traffic_accident_spot_party_light_car,
        dataPatternRes = R.string.traffic_accident_spot_party_light_car_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_party_type_light_car_button,
        faParam = "軽"
    ),
    LARGE_SPECIAL(
        displayNameRes = R.string.traffic_accident_spot_party_special_large_car,
        dataPatternRes = R.string.traffic_accident_spot_party_special_large_car_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_party_type_special_large_car_button,
        faParam = "大特"
    ),
    SMALL_SPECIAL(
        displayNameRes = R.string.traffic_accident_spot_party_special_small_car,
        dataPatternRes = R.string.traffic_accident_spot_party_special_small_car_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_party_type_special_small_car_button,
        faParam = "小特"
    );

    /**
     * Reads the string resource on each call instead of caching it, so the result follows the
     * Context passed in.
     */
    override fun getDisplayName(context: Context): String = context.resources.getString(displayNameRes)

    override fun getDataPattern(context: Context): String = context.resources.getString(dataPatternRes)

    companion object {
        private const val FA_ALL_PARAM = "当事者ALL"

        /** FA送信用パラメータの取得 */
        fun getFaParamString(filteringTypes: List<ITrafficAccidentSpotType>): String {
            val builder = StringBuilder()
            // Only entries of this enum are kept. TrafficAccidentSpotPartyNotFilteringType entries
            // and other categories are ignored, so they never add tokens.
            val filterItems = filteringTypes.filterIsInstance<TrafficAccidentSpotPartyType>()
            // This needs all seven entries. Selecting six, such as everything except
            // SMALL_SPECIAL, falls through to the per-token branch.
            if (filterItems.containsAll(values().toList())) {
                builder.append(FA_ALL_PARAM)
            } else {
                // Tokens are joined with "." in the caller's order, so [LIGHT_CAR, LARGE_CAR]
                // gives "軽.大". An empty selection gives "".
                filterItems.forEach {
                    if (builder.isNotEmpty()) builder.append(".")
                    builder.append(it.faParam)
                }
            }
            return builder.toString()
        }

        // Returns a new list of four of the seven entries, in this fixed order. getFaParamString
        // treats it like any other selection, so passing it there gives "大.中.準中.大特", not "当事者ALL".
        fun largeCarValues() = listOf(LARGE_CAR, MEDIUM_CAR, SEMI_MEDIUM_CAR, LARGE_SPECIAL)
    }
}
