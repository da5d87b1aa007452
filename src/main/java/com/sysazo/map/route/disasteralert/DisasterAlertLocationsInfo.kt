/*
 * Cuts the alert's span out of the route geometry. It walks the sub-routes, their links and each
 * link's coordinates from the start index triple to the end triple, and collects the coordinates
 * in route order. The list is built once, at construction.
 */
package com.sysazo.map.route.disasteralert

import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.routesearch.route.NTNvSubRoute

/**
 * 経路上の警報情報の範囲を、経路の座標リスト情報へ変換した情報.
 *
 * @property startSubRouteIndex 開始座標がある区間インデックス
 * @property startLinkIndex 開始座標があるリンクインデックス
 * @property startCoordIndex 開始座標のインデックス
 * @property endSubRouteIndex 終了座標がある区間インデックス
 * @property endLinkIndex 終了座標があるリンクインデックス
 * @property endCoordIndex 終了座標のインデックス
 */
class DisasterAlertLocationsInfo(
    val startSubRouteIndex: Int,
    val startLinkIndex: Int,
    val startCoordIndex: Int,
    val endSubRouteIndex: Int,
    val endLinkIndex: Int,
    val endCoordIndex: Int,
    val subRouteList: List<NTNvSubRoute>
) {

    // 警報の範囲の座標リスト.
    val locations = createLocations()

    /**
     * 経路座標から指定範囲の座標リストを取得する.
     */
    private fun createLocations(): ArrayList<NTGeoLocation> {
        val locationList = ArrayList<NTGeoLocation>()
        // Both sub-route indexes must be valid for subRouteList, or the lookup throws.
        for (subRouteIndex in startSubRouteIndex..endSubRouteIndex) {
            val subRoute = subRouteList[subRouteIndex]
            val finishLink = subRoute.linkCount - 1
            // A sub-route with no links adds nothing.
            if (finishLink < 0) continue
            for (linkIndex in 0..finishLink) {
                // Only the start sub-route skips links before startLinkIndex; later sub-routes
                // begin at link 0.
                if (subRouteIndex == startSubRouteIndex && linkIndex < startLinkIndex) {
                    continue
                }
                val link = subRoute.getLink(linkIndex) ?: continue
                for (coordIndex in 0 until link.coordCount) {
                    // Example: start (0,2,5) and end (1,0,3) collect link 2 of sub-route 0 from
                    // coordinate 5, then the rest of sub-route 0, then link 0 of sub-route 1 up to
                    // coordinate 3.
                    if (subRouteIndex == startSubRouteIndex
                        && linkIndex == startLinkIndex
                        && coordIndex < startCoordIndex
                    ) {
                        continue
                    }
                    val point = link.coordinates[coordIndex]
                    locationList.add(point)

                    // 終点に達した場合は処理を終了する
                    if (subRouteIndex == endSubRouteIndex
                        && linkIndex == endLinkIndex
                        && coordIndex == endCoordIndex
                    ) {
                        return locationList
                    }
                }
            }
        }
        return locationList
    }
}
