/*
 * Describes one road alert on a route and maps its type and level to Android resources: a
 * description string, a normal marker drawable and a selected marker drawable. All three getters
 * use the same pairing of type with level. WIDTH, HEIGHT and the three TURN types accept only
 * CAUTION and WARNING, RESTRICTION accepts only RESTRICTION, and NARROW_ROAD accepts only
 * UNWARRANTED; any other pairing yields null. RoadAlertGPInfo groups these alerts by route point
 * and uses markerResource when a point holds a single alert.
 */
package com.sysazo.map.route.roadalert

import com.sysazo.components.map3.render.layer.route.LocationsRoute
import com.sysazo.local.navitimetruck.R

/**
 * An alert is fixed at construction; gpIndex ties it to a route point, and routeFeature is not
 * read by any getter in this class.
 */
class RoadAlertInfo(
    val type: RoadAlertType,
    val level: RoadAlertLevel,
    val gpIndex: Int,
    val routeFeature: LocationsRoute
) {

    /**
     * Recomputed from type and level on each access, returning a string resource id or null. The
     * when over type is exhaustive with no else, so a new RoadAlertType value will not compile
     * until a branch is added here. Example: WIDTH with WARNING gives the width warning text,
     * while WIDTH with RESTRICTION reaches else and gives null.
     */
    val descriptionResource: Int? get() {
        return when (type) {
            RoadAlertType.WIDTH -> {
                when (level) {
                    RoadAlertLevel.CAUTION -> {
                        R.string.route_checker_width_caution_description
                    }
                    RoadAlertLevel.WARNING -> {
                        R.string.route_checker_width_warning_description
                    }
                    else -> {
                        null
                    }
                }
            }
            RoadAlertType.HEIGHT -> {
                when (level) {
                    RoadAlertLevel.CAUTION -> {
                        R.string.route_checker_height_caution_description
                    }
                    RoadAlertLevel.WARNING -> {
                        R.string.route_checker_height_warning_description
                    }
                    else -> {
                        null
                    }
                }
            }
            // Right, left and unknown turns share the same CAUTION/WARNING split; only the text
            // resource differs.
            RoadAlertType.TURN_RIGHT -> {
                when (level) {
                    RoadAlertLevel.CAUTION -> {
                        R.string.route_checker_turn_right_caution_description
                    }
                    RoadAlertLevel.WARNING -> {
                        R.string.route_checker_turn_right_warning_description
                    }
                    else -> {
                        null
                    }
                }
            }
            RoadAlertType.TURN_LEFT -> {
                when (level) {
                    RoadAlertLevel.CAUTION -> {
                        R.string.route_checker_turn_left_caution_description
                    }
                    RoadAlertLevel.WARNING -> {
                        R.string.route_checker_turn_left_warning_description
                    }
                    else -> {
                        null
                    }
                }
            }
            RoadAlertType.TURN_UNKNOWN -> {
                when (level) {
                    RoadAlertLevel.CAUTION -> {
                        R.string.route_checker_turn_unknown_caution_description
                    }
                    RoadAlertLevel.WARNING -> {
                        R.string.route_checker_turn_unknown_warning_description
                    }
                    else -> {
                        null
                    }
                }
            }
            // Only the RESTRICTION level has text for this type, so a RESTRICTION alert built with
            // CAUTION or WARNING shows no description.
            RoadAlertType.RESTRICTION -> {
                when (level) {
                    RoadAlertLevel.RESTRICTION -> {
                        R.string.route_checker_restriction_description
                    }
                    else -> {
                        null
                    }
                }
            }
            // A narrow road is described only at UNWARRANTED, a level that no other type maps to
            // anything.
            RoadAlertType.NARROW_ROAD -> {
                when (level) {
                    RoadAlertLevel.UNWARRANTED -> {
                        R.string.route_checker_narrow_road_description
                    }
                    else -> {
                        null
                    }
                }
            }
        }
    }

    /**
     * Marker drawable for the unselected state, chosen by the same type and level pairs as
     * descriptionResource, so a pair that has no description also has no marker. The inner returns
     * leave the getter directly and give the same value the outer when would.
     */
    val markerResource: Int? get() {
        return when (type) {
            RoadAlertType.WIDTH -> {
                return when (level) {
                    RoadAlertLevel.CAUTION -> {
                        R.drawable.routechecker_marker_caution_width_normal
                    }
                    RoadAlertLevel.WARNING -> {
                        R.drawable.routechecker_marker_warning_width_normal
                    }
                    else -> {
                        null
                    }
                }
            }
            RoadAlertType.HEIGHT -> {
                return when (level) {
                    RoadAlertLevel.CAUTION -> {
                        R.drawable.routechecker_marker_caution_height_normal
                    }
                    RoadAlertLevel.WARNING -> {
                        R.drawable.routechecker_marker_warning_height_normal
                    }
                    else -> {
                        null
                    }
                }
            }
            // Turn alerts with a known direction get corner icons for that direction.
            RoadAlertType.TURN_RIGHT -> {
                return when (level) {
                    RoadAlertLevel.CAUTION -> {
                        R.drawable.routechecker_marker_caution_corner_right_normal
                    }
                    RoadAlertLevel.WARNING -> {
                        R.drawable.routechecker_marker_warning_corner_right_normal
                    }
                    else -> {
                        null
                    }
                }
            }
            RoadAlertType.TURN_LEFT -> {
                return when (level) {
                    RoadAlertLevel.CAUTION -> {
                        R.drawable.routechecker_marker_caution_corner_left_normal
                    }
                    RoadAlertLevel.WARNING -> {
                        R.drawable.routechecker_marker_warning_corner_left_normal
                    }
                    else -> {
                        null
                    }
                }
            }
            // Unknown turns have no direction icon and reuse the general caution and warning
            // markers. These are the same drawables RoadAlertGPInfo shows for a group of alerts at
            // that level with no narrow road, so the two cases look alike on the map.
            RoadAlertType.TURN_UNKNOWN -> {
                return when (level) {
                    RoadAlertLevel.CAUTION -> {
                        R.drawable.routechecker_marker_caution_general_normal
                    }
                    RoadAlertLevel.WARNING -> {
                        R.drawable.routechecker_marker_warning_general_normal
                    }
                    else -> {
                        null
                    }
                }
            }
            // The restriction marker has no severity variant and appears only when level is
            // RESTRICTION.
            RoadAlertType.RESTRICTION -> {
                return when (level) {
                    RoadAlertLevel.RESTRICTION -> {
                        R.drawable.routechecker_marker_restriction_normal
                    }
                    else -> {
                        null
                    }
                }
            }
            // A narrow-road alert on its own gets this marker at UNWARRANTED. Within a group,
            // RoadAlertGPInfo shows narrow roads through the narrow variant of the general marker
            // instead.
            RoadAlertType.NARROW_ROAD -> {
                return when (level) {
                    RoadAlertLevel.UNWARRANTED -> {
                        R.drawable.routechecker_marker_narrow_normal
                    }
                    else -> {
                        null
                    }
                }
            }
        }
    }

    /**
     * Selected-state counterpart of markerResource: every branch returns the drawable of the same
     * family with the selected suffix. Edits to one getter must be mirrored in the other to keep
     * each normal icon paired with its selected icon.
     */
    val selectedMarkerResource: Int? get() {
        return when (type) {
            RoadAlertType.WIDTH -> {
                return when (level) {
                    RoadAlertLevel.CAUTION -> {
                        R.drawable.routechecker_marker_caution_width_selected
                    }
                    RoadAlertLevel.WARNING -> {
                        R.drawable.routechecker_marker_warning_width_selected
                    }
                    else -> {
                        null
                    }
                }
            }
            RoadAlertType.HEIGHT -> {
                return when (level) {
                    RoadAlertLevel.CAUTION -> {
                        R.drawable.routechecker_marker_caution_height_selected
                    }
                    RoadAlertLevel.WARNING -> {
                        R.drawable.routechecker_marker_warning_height_selected
                    }
                    else -> {
                        null
                    }
                }
            }
            RoadAlertType.TURN_RIGHT -> {
                return when (level) {
                    RoadAlertLevel.CAUTION -> {
                        R.drawable.routechecker_marker_caution_corner_right_selected
                    }
                    RoadAlertLevel.WARNING -> {
                        R.drawable.routechecker_marker_warning_corner_right_selected
                    }
                    else -> {
                        null
                    }
                }
            }
            RoadAlertType.TURN_LEFT -> {
                return when (level) {
                    RoadAlertLevel.CAUTION -> {
                        R.drawable.routechecker_marker_caution_corner_left_selected
                    }
                    RoadAlertLevel.WARNING -> {
                        R.drawable.routechecker_marker_warning_corner_left_selected
                    }
                    else -> {
                        null
                    }
                }
            }
            // As in markerResource, unknown turns fall back to the general selected markers.
            RoadAlertType.TURN_UNKNOWN -> {
                return when (level) {
                    RoadAlertLevel.CAUTION -> {
                        R.drawable.routechecker_marker_caution_general_selected
                    }
                    RoadAlertLevel.WARNING -> {
                        R.drawable.routechecker_marker_warning_general_selected
                    }
                    else -> {
                        null
                    }
                }
            }
            // Restriction and narrow road keep the same level gates as the other two getters, so a
            // null here matches a null from markerResource.
            RoadAlertType.RESTRICTION -> {
                return when (level) {
                    RoadAlertLevel.RESTRICTION -> {
                        R.drawable.routechecker_marker_restriction_selected
                    }
                    else -> {
                        null
                    }
                }
            }
            RoadAlertType.NARROW_ROAD -> {
                return when (level) {
                    RoadAlertLevel.UNWARRANTED -> {
                        R.drawable.routechecker_marker_narrow_selected
                    }
                    else -> {
                        null
                    }
                }
            }
        }
    }
}
