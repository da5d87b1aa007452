/*
 * Builds RouteResultData objects from the search result held in a RouteInfo.
 * createRouteResultDataList walks the search identifiers and calls createRouteResultData for each
 * one. That method fills in distance, minutes rounded up, fuel, tolls, passed road ids, street
 * summaries and a list of point details. The point list starts with the departure spot and then
 * keeps the guide points worth showing, adding up distance and stay time so that every point gets
 * times offset from the start time. Via spots and highway entrance ids are used up in order
 * through running indexes, so guide points have to arrive in route order.
 */
package com.sysazo.map.helper.contents

import android.content.Context
import android.text.TextUtils
import com.sysazo.components.routesearch.route.NTCarRouteSummary
import com.sysazo.components.routesearch.route.NTGuideSummary
import com.sysazo.components.routesearch.route.NTNvHighwayEntrance
import com.sysazo.components.routesearch.route.RoutePassedRoad
import com.sysazo.components.routesearch.route.RouteData
import com.sysazo.consts.route.RouteSearchResultIdentifier
import com.sysazo.libra.core.LibraRoadType
import com.sysazo.libra.core.data.LibraGuidePointInfo
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils
import com.sysazo.map.helper.type.RoutePointDetailData
import com.sysazo.map.helper.type.RouteResultData
import com.sysazo.map.helper.type.RouteResultStreetInfo
import com.sysazo.map.helper.type.TollDetailData
import com.sysazo.map.route.search.RouteInfo
import com.sysazo.map.value.MapRouteSpotData
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Needs a context for string resources and road-name selection, and a RouteInfo that supplies the
 * departure, arrival and via spots, the search tag and the guidance route.
 */
class RouteDetailDataHelper(
    private val context: Context,
    private val routeInfo: RouteInfo
) {

    /**
     * Keeps the roadId of each passed road in route order, with duplicates kept; an empty input
     * gives an empty list.
     */
    private fun createRoadIdList(roadList: List<RoutePassedRoad>): List<Int> {
        val idList = mutableListOf<Int>()
        for (road in roadList) {
            idList.add(road.roadId)
        }
        return idList
    }

    /**
     * Returns the departure entry followed by one entry for each guide point that is shown,
     * carrying its name, cumulative distance, times, coordinates and road data.
     */
    private fun createRoutePointDetailListData(
        searchResult: RouteData,
        guidePointList: List<LibraGuidePointInfo>?,
        departureTime: Date,
        arrivalTime: Date
    ): List<RoutePointDetailData> {
        val routePointDetailDataList = mutableListOf<RoutePointDetailData>()
        val guidanceResult = searchResult.guidanceResult
        // 出発地点のデータ生成
        RoutePointDetailData().also { departureData ->
            departureData.intersectionName = routeInfo.departureSpot.spotName
            routeInfo.departureSpot.location.also {
                departureData.latitudeMs = it.getLatitudeMillSec()
                departureData.longitudeMs = it.getLongitudeMillSec()
            }
            departureData.targetPointType = 38
            // The departure entry has no time offset; its arrivalTime is simply the departure time
            // passed in.
            departureData.arrivalTime = departureTime
            routePointDetailDataList.add(departureData)
        }
        // With no guide points, only the departure entry is returned.
        guidePointList ?: return routePointDetailDataList
        // 高速道路のリンク & IC情報生成
        val icList = mutableListOf<Triple<Int, Int, Int>>().apply {
            // 出口情報取得
            var tempEntranceId = 0
            var tempIsFree: Boolean? = null
            // Each triple holds the sub-route index, the entrance icId, and 4 when the entrance is
            // free or 3 when it is not. Consecutive entrances with the same id and free flag
            // collapse into one triple, even across sub-routes, because the temp values are never
            // reset. For example, entrances [A free, A free, B paid] give (…, A, 4) and (…, B, 3).
            searchResult.routeResult?.theRoute?.also { route ->
                val subRouteCount = route.subRouteCount
                for (subRouteIndex in 0 until subRouteCount) {
                    // 高速道路リンク取得
                    val entrances = route.getSubRoute(subRouteIndex)?.highwayEntrances
                        ?: emptyList<NTNvHighwayEntrance>()
                    for (entrance in entrances) {
                        // tempIsFree starts as null, so the first entrance never equals it and is
                        // always added.
                        if (entrance.icId != tempEntranceId || entrance.isFree != tempIsFree) {
                            add(Triple(
                                subRouteIndex,
                                entrance.icId,
                                if (entrance.isFree) 4
                                else 3
                            ))
                            tempEntranceId = entrance.icId
                            tempIsFree = entrance.isFree
                        }
                    }
                }
            }
        }

        // Collects the guide points of type 3 or 4 so their count can be checked against the
        // entrance list.
        val guidePointsHaveTollgate = mutableListOf<LibraGuidePointInfo>().apply {
            for (guidePoint in guidePointList) {
                if (guidePoint.guidePointType == 3 ||
                    guidePoint.guidePointType == 4
                ) {
                    add(guidePoint)
                }
            }
        }

        // IC ids are given out only when both counts agree; otherwise every IC entry keeps its
        // default icId.
        val isMatchCount = icList.size == guidePointsHaveTollgate.size

        // 経由地のインデックスを管理
        var passThroughPlaceIndex = 0
        // IC情報のインデックスを管理
        var icIndexPosition = 0
        // 滞在時間を積分でカウントし取得
        var countStayTimeSec = 0
        // The distance counts every guide point, including those not shown, so a shown point's
        // distance covers the skipped points before it.
        var countDistanceMeter = 0

        val lastIndex = guidePointList.lastIndex
        for (index in 0..lastIndex) {
            val guidePointData = guidePointList[index]
            val nextGuidePointData =
                if (index != lastIndex) guidePointList[index + 1] else null
            // 距離を累計
            countDistanceMeter += guidePointData.distanceFromPrevPoint
            // GPを描画するか
            var drawGuidePoint = false
            if (guidePointData.guidePointType == 1 ||
                guidePointData.guidePointType == 2 ||
                guidePointData.guidePointType == 3 ||
                guidePointData.guidePointType == 4
            ) {
                // 一様に案内地点として描画
                drawGuidePoint = true
            } else {
                // For other types, the point is shown when its selected road name differs from the
                // next point's name. The last point is compared against an empty name, so it is
                // shown unless its own selected name is also empty.
                val nodeName = if (nextGuidePointData != null) {
                    RouteResultUtils.selectRoadName(context, nextGuidePointData.roadName)
                } else {
                    ""
                }
                val roadName = RouteResultUtils.selectRoadName(context, guidePointData.roadName)
                // 道路名が異なる場合は案内地点として描画する
                if (!TextUtils.equals(roadName, nodeName)) {
                    drawGuidePoint = true
                }
            }

            if (drawGuidePoint) {
                RoutePointDetailData().also { routePointDetailData ->
                    routePointDetailData.guidePointIndex = guidePointData.index
                    routePointDetailData.targetPointType = guidePointData.guidePointType
                    routePointDetailData.linkIndex = guidePointData.linkIndex
                    routePointDetailData.subRouteIndex = guidePointData.subRouteIndex

                    var intersectionName = ""
                    when (routePointDetailData.targetPointType) {
                        // 目的地
                        1 -> {
                            intersectionName = routeInfo.arrivalSpot.spotName
                        }
                        // 経由地
                        2 -> {
                            // Scans viaSpotList from passThroughPlaceIndex for the first spot
                            // without highwayPointData, takes its name and stay time, and moves
                            // the index past it. For example, with [S0 with highway data, S1
                            // without], the first type-2 point takes S1 and the index becomes 2.
                            // Once the list is used up, the name stays empty.
                            if (routeInfo.viaSpotList.size > passThroughPlaceIndex) {
                                // HighwayPointDataを持っていない経由地を探す
                                val passThroughPlaceCount = routeInfo.viaSpotList.size
                                for (viaIndex in passThroughPlaceIndex until passThroughPlaceCount) {
                                    // HighwayPointDataを持っていないか判定
                                    if ((routeInfo.viaSpotList[viaIndex] as MapRouteSpotData)
                                            .routeSpot.spotLocation!!.highwayPointData == null) {
                                        intersectionName = (routeInfo.viaSpotList[viaIndex] as MapRouteSpotData)
                                            .spotName
                                        // 滞在時間を取得
                                        routePointDetailData.stayTime =
                                            (routeInfo.viaSpotList[viaIndex] as MapRouteSpotData)
                                                .routeSpot.spotLocation?.stayTime ?: 0
                                        passThroughPlaceIndex = viaIndex + 1
                                        break
                                    }
                                }
                            }
                        }
                        // IC
                        3, 4 -> {
                            intersectionName = guidePointData.intersectionName.name
                            // Only the entry at icIndexPosition is checked. If its third value
                            // equals this point's type, its id becomes icId as a string and the
                            // position moves on, so IC points and entrances are matched one by one
                            // in order.
                            if (isMatchCount && icList.size > icIndexPosition) {
                                for (i in icIndexPosition until icList.size) {
                                    if (routePointDetailData.targetPointType != icList[icIndexPosition].third) {
                                        continue
                                    }
                                    routePointDetailData.icId = "" + icList[icIndexPosition].second
                                    icIndexPosition++
                                    break
                                }
                            }

                        }
                        else -> {
                            intersectionName = guidePointData.intersectionName.name
                        }
                    }

                    // An empty name is replaced by the generic intersection string, and a point
                    // that is not a target is also marked as a through point.
                    if (TextUtils.isEmpty(intersectionName)) {
                        intersectionName =
                            context.resources.getString(R.string.map_route_spot_intersection)
                        if (!guidePointData.isTarget) {
                            // 案内地点が通過地点の場合
                            routePointDetailData.isThroughPoint = true
                        }
                    }
                    routePointDetailData.intersectionName = intersectionName
                    routePointDetailData.distanceFromFirstGp = countDistanceMeter
                    // Uses the guidance travel time from point 0 to this point plus the stay times
                    // of earlier shown points. This point's own stay is added afterwards, so it
                    // only delays later points. For example, 600 s of travel plus an earlier 300 s
                    // stay gives 900.
                    routePointDetailData.timeFromFirstGp =
                        guidanceResult.getTravelTime(0, guidePointData.index) + countStayTimeSec
                    countStayTimeSec += routePointDetailData.stayTime

                    // 出発時間: 到着時間 + 滞在時間を１Fで所有
                    if (routePointDetailData.targetPointType == 1) {
                        // The destination uses the arrival time passed in rather than one worked
                        // out here, so it matches the summary goal time.
                        routePointDetailData.arrivalTime = arrivalTime
                    } else {
                        // For example, leaving at 10:00 with timeFromFirstGp 900 and stayTime 600
                        // gives arrival 10:15 and departure 10:25.
                        val calendar = Calendar.getInstance()
                        calendar.time = departureTime
                        calendar.add(Calendar.SECOND, routePointDetailData.timeFromFirstGp)
                        routePointDetailData.arrivalTime = calendar.time
                        calendar.add(Calendar.SECOND, routePointDetailData.stayTime)
                        routePointDetailData.departureTime = calendar.time
                    }
                    guidePointData.location.also {
                        routePointDetailData.latitudeMs = it.getLatitudeMillSec()
                        routePointDetailData.longitudeMs = it.getLongitudeMillSec()
                    }
                    // The in-link flag also decides the fallback road name below.
                    routePointDetailData.isExpressInLink =
                        guidePointData.inRoadType == LibraRoadType.HIGHWAY
                    routePointDetailData.isExpressOutLink =
                        guidePointData.outRoadType == LibraRoadType.HIGHWAY

                    var roadName =
                        RouteResultUtils.selectRoadName(context, guidePointData.roadName)
                    // When no name is chosen, an express or ordinary road label is picked from
                    // isExpressInLink.
                    if (TextUtils.isEmpty(roadName)) {
                        // 道路名が空の場合自動的に高速道路か一般道かを表示する
                        roadName = context.getString(
                            if (routePointDetailData.isExpressInLink)
                                R.string.map_route_spot_express_road_name
                            else
                                R.string.map_route_spot_ordinary_road_name
                        )
                    }
                    routePointDetailData.roadName = roadName
                    routePointDetailData.roadLinkedAdKey = guidePointData.roadName.adKey
                    routePointDetailData.direction = guidePointData.nextTravelingDirection

                    routePointDetailDataList.add(routePointDetailData)
                }
            }
        }

        return routePointDetailDataList
    }


    /**
     * A null list gives an empty list. Each street keeps its official name and nickname, and both
     * are null when the street has no name.
     */
    private fun createRouteResultStreetInfoList(streetList: List<NTGuideSummary.StreetInfo>?): ArrayList<RouteResultStreetInfo> {
        val list = arrayListOf<RouteResultStreetInfo>()
        if (streetList == null) {
            return list
        }
        var name: String?
        var nickName: String? = null
        var distance: Int
        var isHighway: Boolean
        for (streetInfo in streetList) {
            // Reset on every pass so a nickname from an earlier street is not carried over to a
            // street with no name.
            nickName = null
            name = streetInfo.name?.let {
                nickName = it.nickname
                it.official
            }
            distance = streetInfo.distance
            isHighway = streetInfo.isHighway
            list.add(RouteResultStreetInfo(name, nickName, distance, isHighway))
        }
        return list
    }


    /**
     * Fills one RouteResultData for an identifier; routeData must not be null, because the !!
     * throws otherwise.
     */
    fun createRouteResultData(
        identifier: RouteSearchResultIdentifier,
        routeData: RouteData?,
        guidePointList: List<LibraGuidePointInfo>?
    ): RouteResultData {
        val routeResultData = RouteResultData()
        val routResult = routeData!!
        routeResultData.routeSearchTag = routeInfo.routeSearchTag
        routeResultData.priority = identifier.priority
        routeResultData.identifier = identifier
        routeResultData.hasClosedRoute = routeData.hasClosedRoute()
        val summary = routResult.summary as NTCarRouteSummary

        // ルートの距離
        routeResultData.totalDistance = summary.distance
        // ルートの時間
        val requiredTimeSec = summary.time
        // Converts seconds to whole minutes, rounding any remainder up: 3600 s gives 60, and 3601
        // s gives 61.
        val requiredTimeMin = (TimeUnit.MINUTES.convert(
            requiredTimeSec,
            TimeUnit.SECONDS
        ) + if (requiredTimeSec % 60 != 0L) 1 else 0).toInt()
        routeResultData.totalTime = requiredTimeMin

        // 燃費
        routeResultData.gasConsumption = summary.gasoline

        // 滞在時間を除いたルートの所要時間
        var stayTime = routResult.routeSection.viaSpotList.sumBy {
            it.spotLocation?.stayTime ?: 0
        } / 60
        // Stay seconds are summed over all via spots and then divided by 60 with the remainder
        // dropped. For example, 150 s gives 2 minutes, which is taken away from the rounded-up
        // total.
        routeResultData.requiredTime = requiredTimeMin - stayTime

        routResult.summary.also {
            // 出発時間
            routeResultData.startTime = it.startTime
            // 到着時間
            val cal = Calendar.getInstance()
            // If there is no start time, the current time is used. The goal time is the start plus
            // the rounded-up total minutes, so it has minute precision.
            cal.time = it.startTime ?: Date()
            cal.add(Calendar.MINUTE, routeResultData.totalTime)
            routeResultData.goalTime = cal.time
        }
        val chargeDetailList = routResult.routeResult.chargeDetailList
        val tollDetailList = mutableListOf<TollDetailData>()
        // Each charge detail becomes one TollDetailData. When it has no ETC details, a single
        // placeholder tollage with charge 0 is added, so tollage lists are never empty.
        if (chargeDetailList != null) for (detail in chargeDetailList) {
            val etcDetails = detail.etcDetails
            val tollageList = ArrayList<TollDetailData.Tollage>().apply {
                    if (etcDetails != null && etcDetails.isNotEmpty()) {
                        for (etcDetail in etcDetails) {
                            add(TollDetailData.Tollage(etcDetail.tollType, etcDetail.charge))
                        }
                    } else {
                        add(TollDetailData.Tollage("", 0))
                    }
                }
            val tollDetailData = TollDetailData(detail.name, detail.charge, tollageList)
            tollDetailList.add(tollDetailData)
        }
        // The total comes from the summary and is not summed from the details above.
        routeResultData.totalToll = summary.charge
        routeResultData.tollDetailDataList = tollDetailList
        // 経路種別情報のIDのリストを取得する。
        val routePassList = routeData.routeResult.let {
            it.routePassedRoads
        }
        routeResultData.roadIdList = createRoadIdList(routePassList)

        // This has to run after startTime and goalTime are set, because the point times are based
        // on them.
        routeResultData.routePointDetailDataList = createRoutePointDetailListData(
            routeData,
            guidePointList,
            routeResultData.startTime,
            routeResultData.goalTime
        )
        // ルートサマリーの詳細を取得
        val streetInfoList = if (summary.guideSummary == null) {
            null
        } else if (summary.guideSummary?.streetInfoList == null) {
            null
        } else {
            summary.guideSummary?.streetInfoList
        }
        // streetInfoList is set only when both the guide summary and its list exist; otherwise the
        // field keeps its default.
        streetInfoList?.also { streetList ->
            routeResultData.streetInfoList = createRouteResultStreetInfoList(streetList)
        }

        return routeResultData
    }

    /**
     * ルート検索結果から検索IDごとに詳細情報を生成する
     */
    fun createRouteResultDataList(): ArrayList<RouteResultData> {
        val routeResultList = ArrayList<RouteResultData>()
        val routeSearchResult = routeInfo.libraGuidanceRoute
        // routeNumber counts within a run of equal priority and resets whenever the priority
        // differs from the previous identifier. For example, priorities [1, 1, 2] give numbers 1,
        // 2, 1, while [1, 2, 1] give 1, 1, 1.
        var tempPriority = Int.MAX_VALUE
        var routeNumber = 0
        // With no identifiers, an empty list is returned.
        val identifiers = routeSearchResult.routeSearchIdentifiers ?: return routeResultList
        for (identifier in identifiers) {
            // 優先順位別のルートNoを設定
            if (identifier.priority != tempPriority) {
                routeNumber = 0
            }
            val routeResultData = createRouteResultData(
                RouteSearchResultIdentifier(identifier),
                routeSearchResult.findRouteForIdentifier(identifier)?.routeData,
                routeSearchResult.getGuidanceInfosFor(identifier)
            ).apply {
                this.routeNumber = ++routeNumber
            }
            // 同一優先順位が複数あるかのフラグ
            routeResultData.existsOtherSamePriority = identifier
                .let { searchIdentifier ->
                    identifiers.filter {
                        // Counts every identifier with this priority, itself included and whether
                        // or not they are adjacent, so the flag is true when at least two share
                        // it.
                        it.priority == searchIdentifier.priority
                    }.count() > 1
                }
            tempPriority = identifier.priority
            routeResultList.add(routeResultData)
        }
        return routeResultList
    }
}
