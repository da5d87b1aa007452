/*
 * Fetches the area name map, as string-to-string pairs, from the view model's trafficMapUse.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trafficmap

/**
 * 地域名マップ読み込み
 */
private class AreaNameMapLoader(private val model: TrafficMapViewModel) {

    suspend operator fun invoke(): Map<String, String> {
        return model.trafficMapUse.areaNameMap()
    }
}
