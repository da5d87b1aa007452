/*
 * Names app functions by the func string that identifies each one. A finder maps a func string
 * back to its entry. @JvmField exposes func to Java as a plain field instead of a getter.
 */
package com.sysazo.consts.app

/**
 * 機能名
 */
enum class InductionType(@JvmField val func: String) {
    NAVIGATION("navigation"),
    HIGHWAY_ROUTE_GUIDE("highwayRoute"),
    FREE_ROUTE_GUIDE("freeRoute"),
    AVOID_CONGESTION_ROUTE_GUIDE("avoidCongestionRoute"),
    MY_SPOT("mySpot"),
    MY_ROUTE_PLAN("myRoutePlan"),
    MY_OFFICE("myOffice"),
    MAP_VICS("mapVics"),
    /**
     * Its func is "vics", distinct from MAP_VICS's "mapVics", so a lookup of "vics" resolves here.
     */
    CONGESTION_CONSIDERATION("vics"),
    VEHICLE_REGISTER("myTruck"),
    ROUND_ROUTE_SEARCH("roundRouteSearch"),
    MAP_ROAD_REGULATION("mapRoadRegulation"),
    MAP_TURN_RESTRICTION("mapTurnRestriction"),
    FULL_MAP("fullmap"),
    MY_DATA("myData"),
    TRAFFIC_INFO("trafficInfo"),
    MILEAGE("mileage"),
    MAP_PASSABLE_ROUTE("mapPassableRoute"),
    WELCOME("welcome"),
    TRUCK_LOG("truckLog"),
    COMMUNITY_SPOT("communitySpot"),
    ROUTE_RESULT("routeResult"),
    LIVE_CAMERA("livecam");

    companion object InductionTypeFinder {
        /**
         * Matches exactly and case-sensitively; returns null, not a default, when nothing matches.
         */
        fun fromFunc(func: String) = InductionType.values().find{ it.func == func }
    }
}
