/*
 * Enumerates map marker kinds, each carrying an integer priority exposed to Java as a plain field;
 * several kinds share the same priority value.
 */
package com.sysazo.map.marker

enum class MapMarkerType(@JvmField val priority: Int) {

    ROAD_ALERT_VICS(43),

    DISASTER_ALERT(42),

    ROAD_ALERT(42),

    INTERCHANGE(41),

    MY_LOCATION(40),

    FRIENDS_LOCATION_IMAGE(38),

    FRIENDS_LOCATION_ARROW(38),

    TRAFFIC_PIN(36),

    TRAFFIC_POINT(35),

    SPOT_PIN(35),

    SPOT_POINT(34),

    DESTINATION(34),

    DEPARTURE(34),

    VIA(34),

    VIA_DELETE(34),

    BREAK_SPOT(33),

    STOP(33),

    SIGNAL(33),

    ORBIS(33),

    MY_SPOT(10),

    MAP_SPOT(10),

    ESTIMATE_STAY_POINT(10),

    /**
     * Declaration order does not follow priority: this entry's 36 comes after three entries at 10,
     * so ordinal order and priority order differ.
     */
    NEW_ROUTE_INFO_BALOON(36),

    TURN_RESTRICTION_INFO(36);
}
