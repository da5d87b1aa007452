/*
 * Builds the coordinate lists that a search for spots along the route needs, split into stretches
 * tagged as highway or local road. The no-argument overload reads the guidance route, vehicle
 * position and guide points from MapContext. It then walks forward, cutting a stretch wherever a
 * guide point's outgoing road type flips, and nextTurningGpIndex finds each of those cut points.
 * The overload that takes a subroute instead splits all of its links by their highway flag.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.prepare.routeside

import com.sysazo.components.routesearch.route.NTNvSubRoute
import com.sysazo.contents.data.internal.spot.RouteSideSpotSearchCoordinateFactor
import com.sysazo.libra.core.LibraRoadType
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.map.MapContext

/**
 * ルート沿い検索を実行するのに必要な位置情報の作成を行うヘルパークラス
 */
class RouteSideSpotSearcherHelper(private val mapContext: MapContext) {
    /**
     * Returns null when any guidance state is missing, when either position index is -1, or when
     * the start subroute lies past the route's end. Otherwise it returns one factor per stretch,
     * and a factor's coordinate list may be empty.
     */
    fun createCoordinateFactorsForRouteSideSpotSearch(): ArrayList<RouteSideSpotSearchCoordinateFactor>? {
        val controller = mapContext.naviController ?: return null
        val result = controller.getCurrentGuidanceRoute() ?: return null
        val searchRoute = result.selectedRoute ?: return null
        val routeResult = searchRoute.routeData.routeResult ?: return null
        val route = routeResult.theRoute ?: return null
        val naviController = mapContext.naviController ?: return null
        val core = naviController.getLatestLocationInfo() ?: return null
        val event = core.navigation ?: return null
        val position = event.routePosition ?: return null
        val navigationManager = mapContext.navigationManager ?: return null
        val guidanceInfo = navigationManager.guidanceInfo ?: return null
        val gpInfo = guidanceInfo.getGuidePoint(LibraGuidanceInfo.GpGroup.NORMAL)
            ?: return null
        var subRouteIndex = position.getSubRouteIndex().toLong()
        val linkStartIndex = position.getLinkIndex().toLong()
        if (subRouteIndex == -1L || linkStartIndex == -1L) {
            return null
        }
        var isStartSubRoute = false
        var linkIndex = linkStartIndex
        val coordinateFactors = ArrayList<RouteSideSpotSearchCoordinateFactor>()
        val guidePoint = gpInfo.guidePoint
        val nowGPIndex = guidePoint.index
        // 案内地点種別 1, 2 は経由地・目的地
        var isInSamePoint = (guidePoint.guidePointType == 1
                || guidePoint.guidePointType == 2)
        // 経由地・目的地なら次のサブルートの先頭から、それ以外は案内地点の次のリンクから検索する
        if (!isInSamePoint) {
            // linkStartIndex is overwritten in both branches, so the walk starts from the guide
            // point's link and not from the vehicle's link.
            linkIndex = guidePoint.linkIndex + 1L
            isStartSubRoute = false
        } else {
            // Example: at a via point on subroute 0, the walk starts at link 0 of subroute 1,
            // which the check below rejects when the route has only one subroute.
            subRouteIndex++
            linkIndex = 0L
            isStartSubRoute = true
        }
        // The first stretch takes its type from the road leaving the current guide point, and each
        // cut flips it, so stretches alternate between highway and local.
        var roadType = if (guidePoint.outRoadType === LibraRoadType.HIGHWAY) {
            RouteSideSpotSearchCoordinateFactor.RoadType.highway
        } else {
            RouteSideSpotSearchCoordinateFactor.RoadType.local
        }
        var nextTurningGpIndex = nextTurningGpIndex(nowGPIndex, roadType, guidanceInfo)
        if (subRouteIndex >= route.subRouteCount) {
            return null
        }
        // Only this one subroute is walked, so links past its linkCount are never read.
        val subRoute = route.getSubRoute(subRouteIndex.toInt()) ?: return null
        var totalLength = 0L
        // Each pass emits one factor covering links from linkIndex up to and including the cut
        // point's link. linkIndex carries over, so the next pass starts one link after that cut.
        while (nextTurningGpIndex.gpIndex != INVALID_TURNING_GP_INDEX) {
            val coordinatesForFactor = ArrayList<RouteSideSpotSearchCoordinateFactor.Coord>()
            val nextData = guidanceInfo.getGuidePoint(nextTurningGpIndex.gpIndex) ?: return null
            val nextInfo = nextData.guidePoint ?: return null
            val nextLinkIndex = nextInfo.linkIndex

            // The first link of every stretch adds its distance but no coordinates, and this
            // includes the link just after a cut.
            var isFirstLink = true
            while (linkIndex <= nextLinkIndex && linkIndex < subRoute.linkCount) {
                val link = subRoute.getLink(linkIndex.toInt()) ?: break
                // Once a link would reach MAX_LENGTH, neither linkIndex nor totalLength advances.
                // Every later pass therefore breaks on the same link and adds a factor with no
                // coordinates.
                if (totalLength + link.distance >= MAX_LENGTH) {
                    break
                }

                totalLength += link.distance.toLong()
                if (isFirstLink) {
                    // 最初のリンクの座標は処理しない
                    linkIndex++
                    isFirstLink = false
                    continue
                }
                // Example: links of 80, 80 and 80 from a subroute start give totals of 80 (skipped
                // as the first link), 160 (skipped as under 200) and 240, so only the third link's
                // points are copied.
                if (isStartSubRoute && totalLength < 200) {
                    // サブルートの先頭から始めた場合、累積距離が200未満のリンクは処理しない
                    linkIndex++
                    continue
                }
                for (i in 0 until link.coordCount) {
                    // linkに存在するすべての座標点をコピーする
                    val geoLocation = link.coordinates[i]
                    coordinatesForFactor.add(
                        RouteSideSpotSearchCoordinateFactor.Coord(
                            geoLocation.latitudeMillSec,
                            geoLocation.longitudeMillSec
                        )
                    )
                }
                // 次のlinkに移す
                linkIndex++
            }
            coordinateFactors.add(
                RouteSideSpotSearchCoordinateFactor(roadType, coordinatesForFactor)
            )
            if (nextTurningGpIndex.isViaOrDestination) {
                // 経由地・目的地に到達したら終了
                return coordinateFactors
            } else {
                // 道路種別を切り替えて次の分岐点を探す
                roadType =
                    if (roadType === RouteSideSpotSearchCoordinateFactor.RoadType.local) RouteSideSpotSearchCoordinateFactor.RoadType.highway else RouteSideSpotSearchCoordinateFactor.RoadType.local
                // Example: on local road, the first cut is the first guide point leaving onto a
                // highway; after the flip, the search looks for the first point leaving onto a
                // non-highway road.
                nextTurningGpIndex =
                    nextTurningGpIndex(nextTurningGpIndex.gpIndex, roadType, guidanceInfo)
            }
        }
        return coordinateFactors
    }

    /**
     * Returns one factor per run of links with equal isHighway. Each factor holds all coordinates
     * of its links plus, separately, each link's first coordinate. Example: links flagged local,
     * local, highway give a local factor for the first two links and a highway factor for the
     * third. With no links, the result is a single non-highway factor with empty lists.
     */
    fun createCoordinateFactorsForRouteSideSpotSearch(route: NTNvSubRoute): ArrayList<RouteSideSpotSearchCoordinateFactor> {
        val coordinateFactors = ArrayList<RouteSideSpotSearchCoordinateFactor>()
        var firstLink = route.getLink(0)
        var isHighway = firstLink?.isHighway ?: false
        var coordinateListForFactor = ArrayList<RouteSideSpotSearchCoordinateFactor.Coord>()
        var firstCoordinateList = ArrayList<RouteSideSpotSearchCoordinateFactor.Coord>()
        for (linkIndex in 0 until route.linkCount) {
            // A missing link ends the scan, but the run built so far is still emitted after the
            // loop.
            val link = route.getLink(linkIndex) ?: break
            if (isHighway != link.isHighway) {
                // The working lists are cleared and reused for the next run, so each factor
                // receives copies.
                val tempList = ArrayList<RouteSideSpotSearchCoordinateFactor.Coord>(
                    coordinateListForFactor
                )
                val tempFirstList = ArrayList<RouteSideSpotSearchCoordinateFactor.Coord>(
                    firstCoordinateList
                )
                coordinateFactors.add(
                    RouteSideSpotSearchCoordinateFactor(
                        isHighway,
                        tempList,
                        tempFirstList
                    )
                )
                isHighway = link.isHighway
                coordinateListForFactor.clear()
                firstCoordinateList.clear()
            }
            for (coodIndex in 0 until link.coordCount) {
                if (coodIndex == 0) {
                    firstCoordinateList.add(
                        RouteSideSpotSearchCoordinateFactor.Coord(
                            link.coordinates[coodIndex].latitudeMillSec,
                            link.coordinates[coodIndex].longitudeMillSec
                        )
                    )
                }
                coordinateListForFactor.add(
                    RouteSideSpotSearchCoordinateFactor.Coord(
                        link.coordinates[coodIndex].latitudeMillSec,
                        link.coordinates[coodIndex].longitudeMillSec
                    )
                )
            }
        }
        // The last run never meets a type change inside the loop, so it is emitted here.
        val tempList = ArrayList<RouteSideSpotSearchCoordinateFactor.Coord>(coordinateListForFactor)
        val tempFirstList =
            ArrayList<RouteSideSpotSearchCoordinateFactor.Coord>(firstCoordinateList)
        coordinateFactors.add(
            RouteSideSpotSearchCoordinateFactor(isHighway, tempList, tempFirstList)
        )
        return coordinateFactors
    }

    /**
     * Steps through NORMAL-group guide points after nowIndex and stops at the first via point or
     * destination, or at the first point whose outgoing road type differs from roadType. A missing
     * guide point returns INVALID_TURNING_GP_INDEX, which ends the caller's loop.
     */
    private fun nextTurningGpIndex(
        nowIndex: Int,
        roadType: RouteSideSpotSearchCoordinateFactor.RoadType,
        guidanceInfo: LibraGuidanceInfo
    ): NextTurningGpIndex {
        var nowIndex = nowIndex
        var isViaOrDestination = false
        while (true) {
            // 同じグループの次の案内地点を取得
            nowIndex = guidanceInfo.getIndexOf(LibraGuidanceInfo.GpGroup.NORMAL, nowIndex)
            val gpInfo = guidanceInfo.getGuidePoint(nowIndex) ?: return NextTurningGpIndex(
                INVALID_TURNING_GP_INDEX,
                true
            )
            val guidePoint = gpInfo.guidePoint
            if (guidePoint.guidePointType == 1 || guidePoint.guidePointType == 2) {
                isViaOrDestination = true
                break
            } else if (roadType === RouteSideSpotSearchCoordinateFactor.RoadType.local && guidePoint.outRoadType === LibraRoadType.HIGHWAY
                || roadType === RouteSideSpotSearchCoordinateFactor.RoadType.highway && guidePoint.outRoadType !== LibraRoadType.HIGHWAY
            ) {
                break
            }
        }
        return NextTurningGpIndex(nowIndex, isViaOrDestination)
    }

    /**
     * Holds the cut guide point's index and whether that point is a via point or destination.
     */
    private class NextTurningGpIndex(var gpIndex: Int, var isViaOrDestination: Boolean)

    companion object {
        /**
         * Compared against the running sum of link.distance, in the same unit.
         */
        private const val MAX_LENGTH = 60000
        private const val INVALID_TURNING_GP_INDEX = -1
    }
}
