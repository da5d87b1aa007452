/*
 * Defines the seven road-alignment filter choices. Each entry holds display-name and data-pattern
 * string resources, a button view ID and an FA token. Display text and pattern text come from the
 * resources through a Context. The companion condenses a mixed list of selected filters into the
 * alignment part of the FA string, and it uses a single ALL token when every entry is chosen.
 */
package com.sysazo.contents.data.internal.trafficaccident

import android.content.Context
import androidx.annotation.IdRes
import com.sysazo.local.navitimetruck.R

/** 交通事故多発箇所フィルタリング種別：線形 */
internal enum class TrafficAccidentSpotRoadAlignmentType(
    val displayNameRes: Int,
    val dataPatternRes: Int,
    @IdRes val buttonIdRes: Int,
    val faParam: String
) : ITrafficAccidentSpotType {
    UP_CURVE(
        displayNameRes = R.string.traffic_accident_spot_road_alignment_up_curve,
        dataPatternRes = R.string.traffic_accident_spot_road_alignment_up_curve_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_road_alignment_up_curve_button,
        faParam = "上カ"
    ),
    DOWN_CURVE(
        displayNameRes = R.string.traffic_accident_spot_road_alignment_down_curve,
        dataPatternRes = R.string.traffic_accident_spot_road_alignment_down_curve_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_road_alignment_down_curve_button,
        faParam = "下カ"
    ),
    /**
     * CURVE has its own token, separate from UP_CURVE and DOWN_CURVE. Selecting CURVE does not
     * stand for the other two in the FA string.
     */
    CURVE(
        displayNameRes = R.string.traffic_accident_spot_road_alignment_curve,
        dataPatternRes = R.string.traffic_accident_spot_road_alignment_curve_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_road_alignment_curve_button,
        faParam = "カ"
    ),
    UP(
        displayNameRes = R.string.traffic_accident_spot_road_alignment_up,
        dataPatternRes = R.string.traffic_accident_spot_road_alignment_up_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_road_alignment_up_button,
        faParam = "上"
    ),
    DOWN(
        displayNameRes = R.string.traffic_accident_spot_road_alignment_down,
        dataPatternRes = R.string.traffic_accident_spot_road_alignment_down_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_road_alignment_down_button,
        faParam = "下"
    ),
    FLAT(
        displayNameRes = R.string.traffic_accident_spot_road_alignment_flat,
        dataPatternRes = R.string.traffic_accident_spot_road_alignment_flat_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_road_alignment_flat_button,
        faParam = "平"
    ),
    OTHER(
        displayNameRes = R.string.traffic_accident_spot_road_alignment_other,
        dataPatternRes = R.string.traffic_accident_spot_road_alignment_other_pattern,
        buttonIdRes = R.id.traffic_accident_spot_filter_item_road_alignment_other_button,
        faParam = "線形他"
    );

    /**
     * The resource is read anew on each call through the given Context.
     */
    override fun getDisplayName(context: Context): String = context.resources.getString(displayNameRes)

    override fun getDataPattern(context: Context): String = context.resources.getString(dataPatternRes)

    companion object {
        private const val FA_ALL_PARAM = "線形ALL"

        /** FA送信用パラメータの取得 */
        fun getFaParamString(filteringTypes: List<ITrafficAccidentSpotType>): String {
            val builder = StringBuilder()
            // Narrows the mixed list to alignment entries. Anything else adds nothing to the
            // result.
            val filterItems = filteringTypes.filterIsInstance<TrafficAccidentSpotRoadAlignmentType>()
            // Only a selection that contains all seven entries becomes "線形ALL". Duplicates, or
            // extra entries from other enums, don't prevent this.
            if (filterItems.containsAll(values().toList())) {
                builder.append(FA_ALL_PARAM)
            } else {
                // For example, [UP_CURVE, FLAT] gives "上カ.平". An empty list, or one with no
                // alignment entries, gives "".
                filterItems.forEach {
                    // A separator goes before every token except the first. This works because
                    // every token is non-empty, so the builder is empty only before the first
                    // append.
                    if (builder.isNotEmpty()) builder.append(".")
                    builder.append(it.faParam)
                }
            }
            return builder.toString()
        }
    }
}
