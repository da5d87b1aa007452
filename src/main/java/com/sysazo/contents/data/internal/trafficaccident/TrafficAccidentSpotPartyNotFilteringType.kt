/*
 * Lists four party choices that resolve display text and data-pattern text through a Context, like
 * the other filter enums. They carry no FA token and have no companion builder. No entry passes
 * buttonIdRes, so each one holds the default 0. TrafficAccidentSpotPartyType.getFaParamString
 * keeps only its own enum, so these entries never appear in its output.
 */
package com.sysazo.contents.data.internal.trafficaccident

import android.content.Context
import androidx.annotation.IdRes
import com.sysazo.local.navitimetruck.R

/** 交通事故多発箇所フィルタリング種別：当事者(二輪・歩行者) */
internal enum class TrafficAccidentSpotPartyNotFilteringType(
    val displayNameRes: Int,
    val dataPatternRes: Int,
    @IdRes val buttonIdRes: Int = 0
) : ITrafficAccidentSpotType {
    MOTORCYCLE(
        displayNameRes = R.string.traffic_accident_spot_party_motorcycle,
        dataPatternRes = R.string.traffic_accident_spot_party_motorcycle_pattern
    ),
    BICYCLE(
        displayNameRes = R.string.traffic_accident_spot_party_bicycle,
        dataPatternRes = R.string.traffic_accident_spot_party_bicycle_pattern
    ),
    NON_MOTORIZED_VEHICLE(
        displayNameRes = R.string.traffic_accident_spot_party_non_motorized_vehicle,
        dataPatternRes = R.string.traffic_accident_spot_party_non_motorized_vehicle_pattern
    ),
    PERSON(
        displayNameRes = R.string.traffic_accident_spot_party_person,
        dataPatternRes = R.string.traffic_accident_spot_party_person_pattern
    );

    override fun getDisplayName(context: Context): String = context.resources.getString(displayNameRes)

    override fun getDataPattern(context: Context): String = context.resources.getString(dataPatternRes)
}
