/*
 * Defines the fixed set of facility kinds offered for searching along a route, each pairing a
 * display string resource, a tag string, a list of category codes and a preference key.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.sidesearch

import com.sysazo.consts.CategoryResource

enum class RouteSideSearchConditionType(val nameResId: Int, val tag: String, val categoryList: ArrayList<String>, val prefKey: String) {

    CONVENIENCE_STORE(CategoryResource.CONVENI.nameResId, "000049", arrayListOf("0201001"), "pref_key_route_side_search_convenience_store_enabled"),
    GAS_STATION(CategoryResource.GASSTATION.nameResId, "000086", arrayListOf("0801001"), "pref_key_route_side_search_gas_station_enabled"),
    SLEEP(CategoryResource.SLEEP.nameResId, "000039", arrayListOf("0603", "0604", "0605", "0607", "0608"), "pref_key_route_side_search_sleep_enabled"),
    GOURMET(CategoryResource.GOURMET.nameResId, "000048", arrayListOf("03"), "pref_key_route_side_search_gourmet_enabled"),
    /**
     * SHOWER is the only entry with an empty category list.
     */
    SHOWER(CategoryResource.SHOWER.nameResId, "000045", arrayListOf(), "pref_key_route_side_search_shower_enabled");
}
