/*
 * Lists the break spot categories; each constant carries a string id spelled exactly like its own
 * constant name.
 */
package com.sysazo.contents.data.internal.breakspotmap

enum class BreakSpotCategory(val id: String) {

    /**
     * SA/PA
     */
    SAPA("SAPA"),

    /**
     * トラックステーション
     */
    TRUCK_STATION("TRUCK_STATION"),

    /**
     * 道の駅
     */
    ROAD_STATION("ROAD_STATION"),

    /**
     * コンビニ
     */
    CONVENIENCE_STORE("CONVENIENCE_STORE"),

    /**
     * グルメ
     */
    GOURMET("GOURMET"),

    NONE("NONE")
}
