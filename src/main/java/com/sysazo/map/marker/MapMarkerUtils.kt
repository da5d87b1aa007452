/*
 * Builds the map marker objects used for route display: departure and destination pins, numbered
 * via and goal markers, IC/JCT markers, guide point markers, comparison balloons and truck-log
 * stay points. Via markers go through createRouteMarkerInfo, which turns each spot into an image,
 * a marker type and a display index. The callers thread a running count of IC/JCT spots through
 * the loop so that numbered via images skip highway points. The object also keeps one mutable
 * field, lastGpsState, which getImageIconState reads and rewrites on every call so the reported
 * GPS icon depends on the previous call.
 */
package com.sysazo.map.marker

import androidx.annotation.DrawableRes
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.type.NTZoomRange
import com.sysazo.components.positioning.location.NTPositioningData
import com.sysazo.components.routesearch.route.NTHighwayPointData
import com.sysazo.components.routesearch.route.NTNvRouteResult
import com.sysazo.components.routesearch.route.NTRouteSpot
import com.sysazo.contents.action.arrivalpoint.ArrivalPointCacheManager
import com.sysazo.libra.core.data.LibraGuidePointInfo
import com.sysazo.libra.search.RouteDiff
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils
import com.sysazo.map.MapConfig
import com.sysazo.map.MapContext
import com.sysazo.map.helper.type.InterchangePointData
import com.sysazo.map.helper.type.MapSpotPinData
import com.sysazo.map.helper.type.MapSpotPointData
import com.sysazo.map.helper.type.RoutePointDetailData
import com.sysazo.map.helper.type.TrafficSpotData
import com.sysazo.map.helper.util.RouteSectionUtil
import com.sysazo.map.manager.MyLocationManager
import com.sysazo.map.mapparts.guidance.GuidanceUtils
import com.sysazo.map.marker.widget.EstimateStayMarker
import com.sysazo.map.marker.widget.GuidePointMarker
import com.sysazo.map.marker.widget.MapMarker
import com.sysazo.map.marker.widget.RouteComparedBalloonMarker
import com.sysazo.map.marker.widget.RouteSpotMarker
import com.sysazo.map.marker.widget.SelectInterchangePointMarker
import com.sysazo.map.marker.widget.SimplifiedInterchangePointMarker
import com.sysazo.map.marker.widget.SpotPinMarker
import com.sysazo.map.marker.widget.SpotPointMarker
import com.sysazo.map.marker.widget.TrafficPinMarker
import com.sysazo.map.marker.widget.TrafficPointMarker
import com.sysazo.map.route.search.AbstractRouteInfo
import com.sysazo.map.value.MapRouteSpotData
import com.sysazo.util.DateUtils
import com.sysazo.util.JapanBoundary
import logging.AppLog

object MapMarkerUtils {

    /**
     * Shared across every call of getImageIconState for the life of this object; it starts at
     * GPS_FAIL, so the first call has no earlier success to carry over.
     */
    private var lastGpsState = MyLocationManager.MyLocationState.GPS_FAIL

    /**
     * Zoom bounds taken from MapConfig.ZOOM_TABLE. All guide point markers share MAX_INDEX as the
     * upper bound. Signal and stop markers share the same lower entry, and orbis markers use the
     * same entry as MIN_INDEX.
     */
    private val MIN_INDEX = MapConfig.ZOOM_TABLE[7]
    private val MAX_INDEX = MapConfig.ZOOM_TABLE[15]
    private val SIGNAL_MIN_INDEX = MapConfig.ZOOM_TABLE[10]
    private val ORBIS_MIN_INDEX = MapConfig.ZOOM_TABLE[7]
    private val STOP_MIN_INDEX = MapConfig.ZOOM_TABLE[10]

    /**
     * Nineteen numbered goal images in order. Index 0 holds the _1 image, so callers pass a
     * 0-based markerIndex, or number - 1 in selectNumberedViaImage.
     */
    private val MAP_MARKER_ROUTE_SPOT_DESTINATION_LIST = intArrayOf(
        R.drawable.map_marker_route_spot_goal_1,
        R.drawable.map_marker_route_spot_goal_2,
        R.drawable.map_marker_route_spot_goal_3,
        R.drawable.map_marker_route_spot_goal_4,
        R.drawable.map_marker_route_spot_goal_5,
        R.drawable.map_marker_route_spot_goal_6,
        R.drawable.map_marker_route_spot_goal_7,
        R.drawable.map_marker_route_spot_goal_8,
        R.drawable.map_marker_route_spot_goal_9,
        R.drawable.map_marker_route_spot_goal_10,
        R.drawable.map_marker_route_spot_goal_11,
        R.drawable.map_marker_route_spot_goal_12,
        R.drawable.map_marker_route_spot_goal_13,
        R.drawable.map_marker_route_spot_goal_14,
        R.drawable.map_marker_route_spot_goal_15,
        R.drawable.map_marker_route_spot_goal_16,
        R.drawable.map_marker_route_spot_goal_17,
        R.drawable.map_marker_route_spot_goal_18,
        R.drawable.map_marker_route_spot_goal_19
    )

    /**
     * Parallel to the goal list: nineteen numbered via images, indexed the same way.
     */
    private val MAP_MARKER_ROUTE_SPOT_VIA_LIST = intArrayOf(
        R.drawable.map_marker_route_spot_via_1,
        R.drawable.map_marker_route_spot_via_2,
        R.drawable.map_marker_route_spot_via_3,
        R.drawable.map_marker_route_spot_via_4,
        R.drawable.map_marker_route_spot_via_5,
        R.drawable.map_marker_route_spot_via_6,
        R.drawable.map_marker_route_spot_via_7,
        R.drawable.map_marker_route_spot_via_8,
        R.drawable.map_marker_route_spot_via_9,
        R.drawable.map_marker_route_spot_via_10,
        R.drawable.map_marker_route_spot_via_11,
        R.drawable.map_marker_route_spot_via_12,
        R.drawable.map_marker_route_spot_via_13,
        R.drawable.map_marker_route_spot_via_14,
        R.drawable.map_marker_route_spot_via_15,
        R.drawable.map_marker_route_spot_via_16,
        R.drawable.map_marker_route_spot_via_17,
        R.drawable.map_marker_route_spot_via_18,
        R.drawable.map_marker_route_spot_via_19
    )

    /**
     * A null diff gives a time difference of 0 and a null result counts as not toll, so the
     * balloon is always built. The caller supplies the zoom range directly.
     */
    @JvmStatic
    fun createComparedBalloonMarker(
        context: MapContext?,
        location: NTGeoLocation?,
        diff: RouteDiff?,
        result: NTNvRouteResult?,
        minIndex: Float,
        maxIndex: Float
    ): RouteComparedBalloonMarker {
        val timeDiff = if (diff != null) GuidanceUtils.getDifferenceTime(diff) else 0
        val isToll = if (result != null) RouteResultUtils.isTollRoute(result) else false
        return RouteComparedBalloonMarker(context, location, timeDiff, isToll).also {
            it.setZoomRange(NTZoomRange(minIndex, maxIndex))
        }
    }

    /**
     * Returns a marker only for SIGNAL, STOP and ORBIS, each with its own image and minimum zoom.
     * Any other type, including null, yields null, so callers must handle a missing marker.
     */
    @JvmStatic
    fun createGuidePointMarker(
        context: MapContext?,
        mapMarkerType: MapMarkerType?,
        guidePointInfo: LibraGuidePointInfo?
    ): GuidePointMarker? {
        return when (mapMarkerType) {
            MapMarkerType.SIGNAL -> {
                GuidePointMarker(
                    context,
                    mapMarkerType,
                    R.drawable.map_marker_guide_point_signal,
                    guidePointInfo
                ).also {
                    it.setZoomRange(NTZoomRange(SIGNAL_MIN_INDEX, MAX_INDEX))
                }
            }
            MapMarkerType.STOP -> {
                GuidePointMarker(
                    context,
                    mapMarkerType,
                    R.drawable.map_marker_guide_point_stop,
                    guidePointInfo
                ).also {
                    it.setZoomRange(NTZoomRange(STOP_MIN_INDEX, MAX_INDEX))
                }
            }
            MapMarkerType.ORBIS -> {
                GuidePointMarker(
                    context,
                    mapMarkerType,
                    R.drawable.map_marker_guide_point_orbis,
                    guidePointInfo
                ).also {
                    it.setZoomRange(NTZoomRange(ORBIS_MIN_INDEX, MAX_INDEX))
                }
            }
            else -> null
        }
    }

    /**
     * Same numbering as createRouteViaPointMarkers, but non-IC spots also get a colon-separated
     * arrival time label when one is known. IC/JCT spots never get a time label.
     */
    @JvmStatic
    fun createRouteResultViaPointMarkers(
        context: MapContext?,
        routeInfo: AbstractRouteInfo,
        detailDataList: List<RoutePointDetailData>
    ): List<RouteSpotMarker> {
        val spotList = routeInfo.viaSpotList
        val markerList = mutableListOf<RouteSpotMarker>()
        var icCount = 0
        for (mapSpot in spotList) {
            // List.indexOf returns the first equal element, so position is the index of the first
            // spot equal to mapSpot.
            val position = spotList.indexOf(mapSpot)
            // マーカーの画像情報を取得
            val resultInfo = createRouteMarkerInfo(mapSpot, position, icCount)
            // icCount is read by createRouteMarkerInfo before it is incremented here. An IC's own
            // index therefore counts only the ICs before it, and later via spots subtract every IC
            // seen so far.
            val routeArrivalMarker =
                if (resultInfo.isIC) {
                    // IC/JCTの場合は時刻情報なしのマーカーを生成
                    icCount++
                    RouteSpotMarker(
                        context,
                        MapMarkerType.VIA,
                        resultInfo.resource,
                        mapSpot,
                        resultInfo.isGoal,
                        resultInfo.type,
                        resultInfo.markerIndex
                    )
                } else {
                    // detailDataList is indexed by markerIndex, which for non-IC spots is the
                    // count of non-IC spots before this one. For spots [IC, via, IC, goal], the
                    // via reads entry 0 and the goal reads entry 1, so the list needs one entry
                    // per non-IC spot.
                    val arrivalTime = detailDataList[resultInfo.markerIndex].arrivalTime
                    // A missing arrival time produces the same unlabeled marker as an IC spot, but
                    // with the via or goal image and type.
                    if (arrivalTime == null) {
                        RouteSpotMarker(
                            context,
                            MapMarkerType.VIA,
                            resultInfo.resource,
                            mapSpot,
                            resultInfo.isGoal,
                            resultInfo.type,
                            resultInfo.markerIndex
                        )
                    } else {
                        // 通過地点の時刻を取得
                        val arrivalTimeString =
                            DateUtils.formatDate(
                                arrivalTime, DateUtils.DateFormat.TIME_SPLIT_COLON
                            )
                        RouteSpotMarker(
                            context,
                            MapMarkerType.VIA,
                            resultInfo.resource,
                            mapSpot,
                            resultInfo.isGoal,
                            resultInfo.type,
                            resultInfo.markerIndex,
                            arrivalTimeString
                        )
                    }
                }

            markerList += routeArrivalMarker
        }
        return markerList
    }

    /**
     * Every via spot gets the same delete image, with no numbering and no IC/JCT distinction. The
     * result is an empty list when context is null.
     */
    @JvmStatic
    fun createRouteViaDeletePointMarkers(
        context: MapContext?,
        routeInfo: AbstractRouteInfo
    ): List<MapMarker> {
        val spotList = routeInfo.viaSpotList
        val markerList = mutableListOf<MapMarker>()

        context ?: return markerList

        // 削除対象の地点のマーカーを作成
        for (mapSpot in spotList) {
            markerList += MapMarker(
                context,
                MapMarkerType.VIA_DELETE,
                R.drawable.map_marker_route_spot_delete,
                mapSpot.location
            )
        }
        return markerList
    }

    /**
     * Only DEPARTURE and DESTINATION produce a marker, each fixed at index 0; other types return
     * null. The destination marker is flagged as a goal and the departure is not.
     */
    @JvmStatic
    fun createRoutePointMarker(
        context: MapContext?,
        mapMarkerType: MapMarkerType?,
        routeInfo: AbstractRouteInfo
    ): RouteSpotMarker? {
        return when (mapMarkerType) {
            MapMarkerType.DEPARTURE ->
                RouteSpotMarker(
                    context,
                    mapMarkerType,
                    R.drawable.map_marker_route_spot_start,
                    routeInfo.departureSpot,
                    false,
                    RouteSpotMarkerType.DEPARTURE,
                    0
                )
            MapMarkerType.DESTINATION -> RouteSpotMarker(
                context,
                mapMarkerType,
                R.drawable.map_marker_route_spot_goal,
                routeInfo.arrivalSpot,
                true,
                RouteSpotMarkerType.DESTINATION,
                0
            )
            else -> null
        }
    }

    /**
     * Unlike the result variant, this builds no time labels and needs no detail data; only the
     * image numbering and types are computed.
     */
    @JvmStatic
    fun createRouteViaPointMarkers(
        context: MapContext?,
        routeInfo: AbstractRouteInfo
    ): List<RouteSpotMarker> {
        val spotList = routeInfo.viaSpotList
        val markerList = mutableListOf<RouteSpotMarker>()

        var icCount = 0
        for (mapSpot in spotList) {
            val position = spotList.indexOf(mapSpot)
            // マーカーの画像情報を取得
            val resultInfo = createRouteMarkerInfo(mapSpot, position, icCount)
            if (resultInfo.isIC) {
                icCount++
            }
            markerList += RouteSpotMarker(
                context,
                MapMarkerType.VIA,
                resultInfo.resource,
                mapSpot,
                resultInfo.isGoal,
                resultInfo.type,
                resultInfo.markerIndex
            )
        }
        return markerList
    }

    /**
     * IC/JCT選択時のマーカーを作成.
     *
     * @param mapContext  コンテキスト
     * @param icPointData 地点情報
     */
    @JvmStatic
    fun createSelectInterchangePointMarker(
        mapContext: MapContext,
        icPointData: InterchangePointData
    ): SelectInterchangePointMarker {
        return SelectInterchangePointMarker(mapContext, icPointData)
    }

    /**
     * 簡易表示のIC/JCT地点マーカーを作成.
     *
     * @param context コンテキスト
     * @param data    地点情報
     */
    @JvmStatic
    fun createSimplifidInterchangePointMarker(
        context: MapContext?,
        data: InterchangePointData?
    ): SimplifiedInterchangePointMarker {
        return SimplifiedInterchangePointMarker(context, data)
    }

    /**
     * スポットピンマーカーを作成.
     *
     * @param context コンテキスト
     * @param data    地点情報
     */
    @JvmStatic
    fun createSpotPinMarker(context: MapContext?, data: MapSpotPinData?): SpotPinMarker {
        return SpotPinMarker(context, data)
    }

    /**
     * スポットポイントマーカーを作成.
     *
     * @param context コンテキスト
     * @param data    地点情報
     */
    @JvmStatic
    fun createSpotPointMarker(context: MapContext?, data: MapSpotPointData?): SpotPointMarker {
        return SpotPointMarker(context, data)
    }

    /**
     * 交通情報ピンマーカーを作成.
     *
     * @param context コンテキスト
     * @param trafficSpotData 交通情報
     */
    @JvmStatic
    fun createTrafficPinMarker(
        context: MapContext?,
        trafficSpotData: TrafficSpotData?
    ): TrafficPinMarker {
        return TrafficPinMarker(context, trafficSpotData)
    }

    /**
     * 交通情報ポイントマーカーを作成.
     *
     * @param context コンテキスト
     * @param trafficSpotData 交通情報
     */
    @JvmStatic
    fun createTrafficPointMarker(
        context: MapContext?,
        trafficSpotData: TrafficSpotData?
    ): TrafficPointMarker {
        return TrafficPointMarker(context, trafficSpotData)
    }

    /**
     * GPS取得状態からアイコンの状態を取得
     *
     * @param data    現在位置情報
     * @param gpsFlag GPSを使用するかどうかの状態
     * @return アイコンの状態
     */
    @JvmStatic
    fun getImageIconState(
        data: NTPositioningData?,
        gpsFlag: Boolean
    ): MyLocationManager.MyLocationState {
        // GPS counts as succeeding only when positioning data carries original GPS data, the
        // caller allows GPS, and the provider equals "gps" ignoring case.
        return if (data?.orgGpsData != null && gpsFlag) {
            if ("gps".equals(data.orgGpsData.provider, true)) {
                // GPSから取得できている時
                lastGpsState = MyLocationManager.MyLocationState.GPS_SUCCESS
                MyLocationManager.MyLocationState.GPS_SUCCESS
            } else if (lastGpsState == MyLocationManager.MyLocationState.GPS_FAIL) {
                // すでにGPSを取得できていない時
                lastGpsState = MyLocationManager.MyLocationState.GPS_FAIL
                MyLocationManager.MyLocationState.GPS_FAIL
            } else {
                // 初回のGPSが取得できていない時
                lastGpsState = MyLocationManager.MyLocationState.GPS_FAIL
                MyLocationManager.MyLocationState.GPS_SUCCESS
            }
        } else {
            // GPSの取得に失敗・GPS取得設定を切っている場合
            if (lastGpsState == MyLocationManager.MyLocationState.GPS_FAIL) {
                // すでにGPSを取得できていない時
                lastGpsState
            } else {
                // 初回に取得できていない時
                lastGpsState = MyLocationManager.MyLocationState.GPS_FAIL
                // After a success, the first failing reading still reports GPS_SUCCESS but stores
                // GPS_FAIL. Starting from GPS_SUCCESS, two failing calls in a row return
                // GPS_SUCCESS, then GPS_FAIL, so the icon drops only on the second consecutive
                // miss.
                MyLocationManager.MyLocationState.GPS_SUCCESS
            }
        }
    }

    /**
     * Classifies a route spot against the goal-flagged VIA markers currently drawn and writes the
     * coordinate to use into originalLocation. The first matching marker decides the result; with
     * no match, or no marker manager, the spot is treated as INTERCHANGE.
     */
    @JvmStatic
    fun getViaMarkerType(
        mapContext: MapContext,
        routeSpot: NTRouteSpot,
        originalLocation: NTGeoLocation
    ): ViaMarkerType {
        val location = routeSpot.spotLocation?.location
        // 現在描画しているマーカーを取得
        val markerList =
            mapContext.markerManager?.getMarkerList(MapMarkerType.VIA) ?: run {
                // With no marker manager there is nothing to compare against, so the spot's own
                // coordinate is kept and it is treated as IC/JCT.
                originalLocation.set(location)
                return ViaMarkerType.INTERCHANGE
            }
        for (marker in markerList) {
            // Only RouteSpotMarker instances with isGoal set are compared, which means markers
            // created with the VIA or VIA_DESTINATION image types.
            if (marker is RouteSpotMarker && marker.isGoal) {
                val viaLocation = marker.location
                when {
                    // Exact match compares integer millisecond latitude and longitude, so it needs
                    // no tolerance. The spot keeps its own coordinate.
                    location != null && viaLocation.latitudeMillSec == location.latitudeMillSec &&
                        viaLocation.longitudeMillSec == location.longitudeMillSec -> {
                        // マーカーと同座標で到着地判断の場合は到着地
                        originalLocation.set(location)
                        return getViaMarkerType(routeSpot.spotName)
                    }
                    // On a near match from the arrival point cache, originalLocation takes the
                    // existing marker's coordinate rather than the spot's. A null spot location is
                    // passed as 0,0. A null cache instance or a false answer falls through to the
                    // next marker.
                    ArrivalPointCacheManager.getInstanceOrCreate()
                        ?.hasCachedCoordinateNear(
                            viaLocation.latitudeMillSec,
                            viaLocation.longitudeMillSec,
                            location?.latitudeMillSec ?: 0,
                            location?.longitudeMillSec ?: 0
                        ) == true -> {
                        // 既存マーカーと近い座標で、取得済みの座標群を参照し、同一判定となる場合は到着地
                        originalLocation.set(viaLocation)
                        return getViaMarkerType(routeSpot.spotName)
                    }
                }
            }
        }
        // 上記以外の場合はIC/JCT
        originalLocation.set(location)
        // No goal marker matched, so the spot's own coordinate is kept.
        return ViaMarkerType.INTERCHANGE
    }

    /**
     * Names that RouteSectionUtil recognises as via points give VIA; every other name, including
     * null as far as that check allows, gives DESTINATION.
     */
    private fun getViaMarkerType(spotName: String?): ViaMarkerType {
        return if (RouteSectionUtil.isViaPoint(spotName)) {
            ViaMarkerType.VIA
        } else {
            ViaMarkerType.DESTINATION
        }
    }

    /**
     * Mutable result holder for createRouteMarkerInfo. If a highway point has none of the three
     * handled types, type stays null and resource stays 0.
     */
    private class RouteResultMarkerInfo {
        var type: RouteSpotMarkerType? = null
        var isIC: Boolean = false
        var isGoal: Boolean = false

        var resource: Int = 0
        var markerIndex: Int = 0
    }

    /**
     * Chooses the image, marker type, goal flag and display index for one via spot. Highway points
     * become IC/JCT markers indexed by icCount. Other spots become numbered via or goal markers
     * indexed by their position minus the ICs before them.
     */
    private fun createRouteMarkerInfo(
        mapSpot: MapRouteSpotData,
        position: Int,
        icCount: Int
    ): RouteResultMarkerInfo {
        // A null name is only logged with its coordinates; processing continues and the name check
        // below decides the via or goal branch.
        if (mapSpot.spotName == null) {
            AppLog.log(
                "createRouteViaPointMarkers() spot name is null!: lat = [" +
                    mapSpot.location.latitudeMillSec + "], lon = [" +
                    mapSpot.location.longitudeMillSec + "]"
            )
        }
        val spotLocation = mapSpot.routeSpot.spotLocation
        val highwayPointData = spotLocation?.highwayPointData
        return if (highwayPointData != null) {
            // IC/JCT
            RouteResultMarkerInfo().apply {
                // IC/JCT markers are numbered among themselves: the first IC gets 0, the second 1,
                // and so on, whatever via spots lie between them.
                markerIndex = icCount
                isGoal = false
                isIC = true
                // IN and OUT share the IC image but differ in marker type; JCT has its own image
                // and type.
                when (highwayPointData.type) {
                    NTHighwayPointData.HighwayPointType.IC_IN -> {
                        type = RouteSpotMarkerType.INTERCHANGE_IN
                        resource = R.drawable.icon_map_ic_normal
                    }
                    NTHighwayPointData.HighwayPointType.IC_OUT -> {
                        type = RouteSpotMarkerType.INTERCHANGE_OUT
                        resource = R.drawable.icon_map_ic_normal
                    }
                    NTHighwayPointData.HighwayPointType.JCT -> {
                        type = RouteSpotMarkerType.INTERCHANGE_JCT
                        resource = R.drawable.icon_map_jct_normal
                    }
                    else -> {}
                }
            }
        } else {
            // 途中地点マーカー
            RouteResultMarkerInfo().apply {
                isIC = false
                // Subtracting the ICs already passed keeps via numbering continuous. At position 4
                // with 2 ICs before it, markerIndex is 2, which selects the _3 image.
                markerIndex = position - icCount
                if (RouteSectionUtil.isViaPoint(mapSpot.spotName)) {
                    type = RouteSpotMarkerType.VIA
                    isGoal = false
                    // The check is on the raw position, and markerIndex must also fit the image
                    // list. Spots at position 20 or later always get the plain unnumbered image,
                    // even when ICs before them keep markerIndex small.
                    resource = if (position < 20 && markerIndex < MAP_MARKER_ROUTE_SPOT_VIA_LIST.size) {
                        MAP_MARKER_ROUTE_SPOT_VIA_LIST[markerIndex]
                    } else {
                        R.drawable.map_marker_route_spot_via
                    }
                } else {
                    type = RouteSpotMarkerType.VIA_DESTINATION
                    isGoal = true
                    // Goal-type via spots follow the same fallback rule, using the goal image list
                    // and the plain goal image.
                    resource = if (position < 20 && markerIndex < MAP_MARKER_ROUTE_SPOT_DESTINATION_LIST.size) {
                        MAP_MARKER_ROUTE_SPOT_DESTINATION_LIST[markerIndex]
                    } else {
                        R.drawable.map_marker_route_spot_goal
                    }
                }
            }
        }
    }

    /**
     * Takes a 0-based index, valid 0 to 18; any other value throws an out-of-bounds exception.
     */
    @DrawableRes
    private fun getTransitPointResourceId(
        markerIndex: Int,
        isVia: Boolean
    ): Int {
        return if (isVia) {
            MAP_MARKER_ROUTE_SPOT_VIA_LIST[markerIndex]
        } else {
            MAP_MARKER_ROUTE_SPOT_DESTINATION_LIST[markerIndex]
        }
    }

    /**
     * Takes a 1-based number, valid 1 to 19; 0 or anything above 19 throws an out-of-bounds
     * exception.
     */
    @JvmStatic
    fun selectNumberedViaImage(number: Int, isVia: Boolean): Int {
        return if (isVia) {
            MAP_MARKER_ROUTE_SPOT_VIA_LIST[number - 1]
        } else {
            MAP_MARKER_ROUTE_SPOT_DESTINATION_LIST[number - 1]
        }
    }

    /**
     * Maps a route point to a single point marker data object, or null. Type 38 uses the start
     * image, type 1 the goal image, and type 2 a numbered via or goal image chosen by the
     * intersection name. Any other type returns null.
     */
    fun createBothEndsPointData(
        pointData: RoutePointDetailData,
        typeIndex: Int,
        usePreviousIndexIfExists: Boolean
    ): MapSpotPointData? {
        @DrawableRes val ptResId = when (pointData.targetPointType) {
            38 -> R.drawable.map_marker_route_spot_start // 開始地点
            1 -> R.drawable.map_marker_route_spot_goal // 到着地点
            2 -> {
                if (usePreviousIndexIfExists) {
                    // When the previous index is requested, typeIndex 0 has no earlier number and
                    // yields null. Otherwise typeIndex 3 uses slot 2, which is the _3 image.
                    if (typeIndex == 0) return null
                    getTransitPointResourceId(
                        typeIndex - 1,
                        RouteSectionUtil.isViaPoint(pointData.intersectionName)
                    ) // 追加する場合は前の番号が着く
                } else {
                    getTransitPointResourceId(
                        typeIndex,
                        RouteSectionUtil.isViaPoint(pointData.intersectionName)
                    ) // 残す場合はそのままの番号が着く
                }
            }
            else -> return null
        }
        // A zero resource id yields null instead of a point; otherwise the point is placed at the
        // millisecond coordinates with no third value.
        return if (ptResId != 0) {
            MapSpotPointData(
                JapanBoundary.createLocation(pointData.latitudeMs, pointData.longitudeMs),
                ptResId,
                null
            )
        } else {
            null
        }
    }

    /**
     * The color variable holds a drawable id. START always uses the start image; every type other
     * than START and GOAL uses the white image.
     */
    fun createStayPointMarker(
        mapContext: MapContext,
        key: String,
        type: EstimateStayMarker.Type,
        location: NTGeoLocation,
        typeIndex: Int,
        isLogUpdate: Boolean?
    ): EstimateStayMarker {
        val color = when (type) {
            EstimateStayMarker.Type.START -> R.drawable.map_spot_point_trucklog_start
            EstimateStayMarker.Type.GOAL -> when {
                // Only an explicit false counts as no update, so a null isLogUpdate on the
                // realtime key still shows the goal image.
                key == "realtime" && isLogUpdate == false -> R.drawable.map_spot_point_trucklog_white // リアルタイムでログ更新がない場合は白い丸表示
                else -> R.drawable.map_spot_point_trucklog_goal
            }
            else -> R.drawable.map_spot_point_trucklog_white
        }
        return EstimateStayMarker(mapContext, key, color, location, typeIndex)
    }

    /**
     * Same as the three-argument overload, but it also passes text to the marker as its label; a
     * null text is passed through unchanged.
     */
    @JvmStatic
    fun createRoutePointMarker(
        context: MapContext?,
        mapMarkerType: MapMarkerType?,
        routeInfo: AbstractRouteInfo,
        text: String?
    ): RouteSpotMarker? {
        return when (mapMarkerType) {
            MapMarkerType.DEPARTURE ->
                RouteSpotMarker(
                    context,
                    mapMarkerType,
                    R.drawable.map_marker_route_spot_start,
                    routeInfo.departureSpot,
                    false,
                    RouteSpotMarkerType.DEPARTURE,
                    0,
                    text
                )
            MapMarkerType.DESTINATION ->
                RouteSpotMarker(
                    context,
                    mapMarkerType,
                    R.drawable.map_marker_route_spot_goal,
                    routeInfo.arrivalSpot,
                    true,
                    RouteSpotMarkerType.DESTINATION,
                    0,
                    text
                )
            else -> null
        }
    }
}
