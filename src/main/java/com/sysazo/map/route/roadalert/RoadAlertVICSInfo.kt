/*
 * Holds one road alert for a route (where it is, which regulation, an optional incident, street
 * name and optional distance) and turns its regulation category and incident into Android drawable
 * and string resource ids and a map regulation type. The three regulation getters each branch on
 * category.regulation in parallel, so a new regulation value must be added to each of them to get
 * an icon, a map type and a label. Any regulation or issue not listed yields null, which callers
 * have to handle. Every getter is computed again on each access from the constructor values;
 * nothing is cached or changed after construction.
 */
package com.sysazo.map.route.roadalert

import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.routesearch.guidance.NTTrafficIssue
import com.sysazo.components.routesearch.guidance.NTTrafficRegulationCategory
import com.sysazo.local.navitimetruck.R

/**
 * streetName and distance are only stored; no getter in this class reads them.
 */
class RoadAlertVICSInfo(
    val location: NTGeoLocation,
    val category: NTTrafficRegulationCategory,
    val issue: NTTrafficIssue?,
    val streetName: String,
    val distance: Int?
) {
    /**
     * Icons are shared between some regulations: MOVE reuses the LANE icon and OFF_RAMP reuses the
     * ON_RAMP icon, so the image alone cannot tell those pairs apart; regulationTextResource gives
     * each of them its own label.
     */
    val imageResource: Int? get() {
        return when (category.regulation) {
            NTTrafficRegulationCategory.Regulation.ROAD_CLOSED -> R.drawable.map_traffic_regulation_closed
            NTTrafficRegulationCategory.Regulation.LANE -> R.drawable.map_traffic_regulation_lane
            NTTrafficRegulationCategory.Regulation.ONE_SIDE -> R.drawable.map_traffic_regulation_one_way_altemate
            NTTrafficRegulationCategory.Regulation.CHAIN -> R.drawable.map_traffic_regulation_chain
            NTTrafficRegulationCategory.Regulation.ON_RAMP -> R.drawable.map_traffic_regulation_entry_restricted
            NTTrafficRegulationCategory.Regulation.ROAD_CLOSED_LARGE_CAR -> R.drawable.map_traffic_regulation_large_car_closed
            NTTrafficRegulationCategory.Regulation.MOVE -> R.drawable.map_traffic_regulation_lane
            NTTrafficRegulationCategory.Regulation.OFF_RAMP -> R.drawable.map_traffic_regulation_entry_restricted
            else -> null
        }
    }

    /**
     * Uses the same pairing as imageResource, so a marker and its icon stay consistent; for
     * example, both ON_RAMP and OFF_RAMP become ENTRY_RAMP_RESTRICTED, and MOVE becomes
     * LANE_REGULATION.
     */
    val mapRegulationType: NTMapDataType.NTTrafficRegulationType? get() {
        return when (category.regulation) {
            NTTrafficRegulationCategory.Regulation.ROAD_CLOSED -> NTMapDataType.NTTrafficRegulationType.ROAD_CLOSED
            NTTrafficRegulationCategory.Regulation.LANE -> NTMapDataType.NTTrafficRegulationType.LANE_REGULATION
            NTTrafficRegulationCategory.Regulation.ONE_SIDE -> NTMapDataType.NTTrafficRegulationType.ONE_WAY_ALTERNATE
            NTTrafficRegulationCategory.Regulation.CHAIN -> NTMapDataType.NTTrafficRegulationType.CHAIN
            NTTrafficRegulationCategory.Regulation.ON_RAMP -> NTMapDataType.NTTrafficRegulationType.ENTRY_RAMP_RESTRICTED
            NTTrafficRegulationCategory.Regulation.ROAD_CLOSED_LARGE_CAR -> NTMapDataType.NTTrafficRegulationType.ROAD_CLOSE_LARGE_SIZE_CAR
            NTTrafficRegulationCategory.Regulation.MOVE -> NTMapDataType.NTTrafficRegulationType.LANE_REGULATION
            NTTrafficRegulationCategory.Regulation.OFF_RAMP -> NTMapDataType.NTTrafficRegulationType.ENTRY_RAMP_RESTRICTED
            else -> null
        }
    }

    /**
     * Unlike the icon and map-type getters, this one gives every listed regulation its own string,
     * and for CHAIN it looks one level deeper at the chain detail.
     */
    val regulationTextResource: Int? get() {
        return when (category.regulation) {
            NTTrafficRegulationCategory.Regulation.ROAD_CLOSED -> R.string.route_checker_vics_regulation_road_closed
            NTTrafficRegulationCategory.Regulation.LANE -> R.string.route_checker_vics_regulation_lane
            NTTrafficRegulationCategory.Regulation.ONE_SIDE -> R.string.route_checker_vics_regulation_one_side
            NTTrafficRegulationCategory.Regulation.CHAIN -> {
                // A chain regulation is expected to carry its chain detail
                when ((category as NTTrafficRegulationCategory.NTTrafficChainDetail).getChainDetail()) {
                    // Each of the six chain or cleat details picks a specific label; any other
                    // detail value falls through to the generic chain label, so CHAIN never yields
                    // null here.
                    NTTrafficRegulationCategory.NTTrafficChainDetail.ChainDetail.CARRYING_CHAIN -> R.string.route_checker_vics_regulation_chain_carrying_chain
                    NTTrafficRegulationCategory.NTTrafficChainDetail.ChainDetail.NEED_CHAIN -> R.string.route_checker_vics_regulation_chain_need_chain
                    NTTrafficRegulationCategory.NTTrafficChainDetail.ChainDetail.EQUIPPING_CHAIN -> R.string.route_checker_vics_regulation_chain_equipping_chain
                    NTTrafficRegulationCategory.NTTrafficChainDetail.ChainDetail.CARRYING_CLEAT -> R.string.route_checker_vics_regulation_chain_carrying_cleat
                    NTTrafficRegulationCategory.NTTrafficChainDetail.ChainDetail.NEED_CLEAT -> R.string.route_checker_vics_regulation_chain_need_cleat
                    NTTrafficRegulationCategory.NTTrafficChainDetail.ChainDetail.EQUIPPING_CLEAT -> R.string.route_checker_vics_regulation_chain_equipping_cleat
                    else -> R.string.route_checker_vics_regulation_chain
                }
            }
            NTTrafficRegulationCategory.Regulation.ON_RAMP -> R.string.route_checker_vics_regulation_on_ramp
            NTTrafficRegulationCategory.Regulation.ROAD_CLOSED_LARGE_CAR -> R.string.route_checker_vics_regulation_road_closed_large_car
            NTTrafficRegulationCategory.Regulation.MOVE -> R.string.route_checker_vics_regulation_move
            NTTrafficRegulationCategory.Regulation.OFF_RAMP -> R.string.route_checker_vics_regulation_off_ramp
            else -> null
        }
    }

    /**
     * A null issue makes the safe call yield null, which reaches the else branch and returns null,
     * while an issue of NONE still returns a string; callers can therefore tell "no incident data"
     * apart from "explicitly no incident".
     */
    val issueTextRes: Int? get() {
        return when (this.issue?.issue) {
            NTTrafficIssue.Issue.NONE -> R.string.route_checker_vics_traffic_issue_none
            NTTrafficIssue.Issue.ACCIDENT -> R.string.route_checker_vics_traffic_issue_accident
            NTTrafficIssue.Issue.FIRE -> R.string.route_checker_vics_traffic_issue_fire
            NTTrafficIssue.Issue.DISABLED_CAR -> R.string.route_checker_vics_traffic_issue_disabled_car
            NTTrafficIssue.Issue.OBSTACLE -> R.string.route_checker_vics_traffic_issue_obstacle
            NTTrafficIssue.Issue.CONSTRUCTION -> R.string.route_checker_vics_traffic_issue_construction
            NTTrafficIssue.Issue.WORK -> R.string.route_checker_vics_traffic_issue_work
            NTTrafficIssue.Issue.EVENT -> R.string.route_checker_vics_traffic_issue_event
            NTTrafficIssue.Issue.WEATHER -> R.string.route_checker_vics_traffic_issue_weather
            NTTrafficIssue.Issue.DISASTER -> R.string.route_checker_vics_traffic_issue_disaster
            NTTrafficIssue.Issue.EARTHQUAKE -> R.string.route_checker_vics_traffic_issue_earthquake
            else -> null
        }
    }
}
