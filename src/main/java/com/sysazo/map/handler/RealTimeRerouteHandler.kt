/*
 * Shows a rerouted candidate route beside the current one and removes it again. showNewRouteItems
 * draws the route as a tappable feature, adds direction balloons placed at growing distances from
 * the branch point, and reports the time difference and toll status. deleteNewRouteItems undoes
 * all of that and closes the route matcher. A tap on the route either asks for confirmation,
 * tracked by a shared-preferences flag, or switches to it. initRouteMatch builds the matcher that
 * getRouteMatchState queries, and isClosedBranchPoint compares the remaining branch distance with
 * a per-road-type limit.
 */
package com.sysazo.map.handler

import android.content.Context

import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.render.layer.route.NTAbstractRoute
import com.sysazo.components.navi.navigation.NavigationEvent
import com.sysazo.components.routesearch.route.NTNvRouteResult
import com.sysazo.libra.core.LibraRoadType
import com.sysazo.libra.core.LibraRouteMatchStatus
import com.sysazo.libra.core.data.PositionInfo
import com.sysazo.libra.helper.LibraRouteMatcher
import com.sysazo.libra.search.RouteDiff
import com.sysazo.libra.search.RouteSearchResult
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.MapConfig
import com.sysazo.map.MapContext
import com.sysazo.map.dialog.MapDialogType
import com.sysazo.map.feature.FeatureUtils
import com.sysazo.map.mapparts.guidance.GuidanceUtils
import com.sysazo.map.marker.MapMarkerType
import com.sysazo.map.marker.MapMarkerUtils
import com.sysazo.map.marker.widget.RouteComparedBalloonMarker
import com.sysazo.map.route.search.RouteInfo
import com.sysazo.util.SharedPrefsUtils

/**
 * リルート経路表示の処理を行う.
 */
class RealTimeRerouteHandler(private val mapContext: MapContext) {
    companion object {
        /** 分岐点とみなす距離(m). */
        private const val BRANCH_POINT_DISTANCE = 50.0
        /** 分岐点距離の乗算比率. */
        private const val DISTANCE_MAGNIFICATION = 1.5
        /** 吹き出しの切り替え度合い */
        private const val BALOON_RENCH_LEVEL = 0.7
        /** 吹き出しのレベルを変化させる増分 */
        private const val RENCH_LEVEL_VARIABLE = 0.05

        /** 比較吹き出しの表示最小ズームレベル */
        private val BALOON_MIN_ZOOM_LEVEL = MapConfig.ZOOM_TABLE[13].toDouble()
        /** 比較吹き出しの表示最大ズームレベル */
        private val BALOON_MAX_ZOOM_LEVEL = MapConfig.ZOOM_TABLE[15].toDouble()

        /** 一般道の分岐点判定距離 */
        private const val DISTANCE_TO_DISABLE_BALOON_GENERAL = 100
        /** 高速道路の分岐点判定距離  */
        private const val DISTANCE_TO_DISABLE_BALOON_EXPRESS = 300
        /** ルート変更の周知済みのフラグ */
        private const val PREFERENCES_KEY_CHANGING_NEW_ROUTE_CHECKED = "changing_new_route_checked"

        /** ルート変更の周知済みのフラグを保存する. */
        fun checkChangingNewRoute(context: Context) {
            // The flag lives in the "app_info" preferences file and is only set to true here.
            // isCheckedChangingNewRoute reads it with false as the default, so until this runs
            // every tap on the new route opens the confirmation dialog.
            SharedPrefsUtils.putBoolean(context, "app_info", PREFERENCES_KEY_CHANGING_NEW_ROUTE_CHECKED, true)
        }

        /** ルート変更の周知をしたかを返す. */
        @JvmStatic
        fun isCheckedChangingNewRoute(context: Context): Boolean {
            return SharedPrefsUtils.getBoolean(context, "app_info", PREFERENCES_KEY_CHANGING_NEW_ROUTE_CHECKED, false)
        }
    }

    /** 現在の経路とのマッチング用. */
    private var routeMatch: LibraRouteMatcher? = null

    /** 新しい経路のフィーチャー. */
    private var newRouteFeature: NTAbstractRoute? = null

    /**
     * リルート経路がある場合、新しい経路のフィーチャーを生成する.
     */
    private fun createNewRouteFeature(routeInfo: RouteInfo?): NTAbstractRoute {
        return FeatureUtils.createNewRouteFeature(mapContext, routeInfo).apply {
            setOnRouteClickListener(object : NTAbstractRoute.RouteClickListener {
                override fun onRouteClick(route: NTAbstractRoute, geoX: Float, geoY: Float) {
                    // The == false tests treat a missing manager as success. No toast appears when
                    // routeManager is null, and no fallback runs when contentsManager is null.
                    if (!isCheckedChangingNewRoute(mapContext)) {
                        mapContext.dialogManager?.showDialog(MapDialogType.CHANGE_NEW_ROUTE_CONFIRM)
                    } else {
                        // リルート経路に切り替え
                        if (mapContext.routeManager?.switchToNewRoute() == false) {
                            TruckToast.show(mapContext.context, R.string.new_route_confirm_reroute_fault_message, TruckToast.Duration.LENGTH_SHORT)
                        }
                        // リルート経路の表示を閉じる
                        if (mapContext.contentsManager?.hideNewRouteConfirmMap() == false) {
                            // Runs only when hiding the confirm map reported failure. The plain
                            // map is shown instead, with tracking turned on.
                            mapContext.contentsManager?.showMap()
                            mapContext.mapManager?.setTracking(true, true)
                        }
                    }
                }

                override fun onRouteLongPress(route: NTAbstractRoute, geoX: Float, geoY: Float) {
                    // 何もしない
                }
            })
            isClickable = true
        }
    }

    /**
     * リルート経路の表示アイテムを作成する.
     */
    fun showNewRouteItems(routeInfo: RouteInfo?, routeDiff: RouteDiff?) {
        // With either argument null nothing is drawn, and newRouteFeature keeps whatever value it
        // had.
        if (routeInfo == null) return
        if (routeDiff == null) return

        // ルートを表示.
        newRouteFeature = createNewRouteFeature(routeInfo)
        mapContext.featureManager?.addRoute(newRouteFeature)

        // 方向吹き出しを表示.
        val balloonList = createComparedBalloonMarkerList(routeInfo, routeDiff)
        // balloonList is null only when the diff has no branch; the route and info panel are still
        // shown without balloons.
        if (balloonList != null && !balloonList.isEmpty()) {
            val balloonIterator = balloonList.iterator()
            while (balloonIterator.hasNext()) {
                mapContext.markerManager?.addMarker(balloonIterator.next())
            }
        }

        // リルート経路の差し替え情報を表示.
        mapContext.mapPartsManager?.run {
            // Each block computes its own diffTime and toll and runs only when its manager is
            // non-null.
            val diffTime = GuidanceUtils.getDifferenceTime(routeDiff)
            val toll = RouteResultUtils.isTollRoute(routeInfo.searchResult.nvRouteResult)
            showRealTimeRerouteInfo(diffTime, toll)
        }

        mapContext.contentsManager?.run {
            val diffTime = GuidanceUtils.getDifferenceTime(routeDiff)
            val toll = RouteResultUtils.isTollRoute(routeInfo.searchResult.nvRouteResult)
            notifyNewRouteShown(diffTime, toll)
        }
    }

    /**
     * リルート経路の表示アイテムを削除する.
     */
    fun deleteNewRouteItems() {
        // Teardown runs only when a feature exists, so a second call does nothing. The route
        // matcher is closed only on this path.
        if (newRouteFeature == null) return
        mapContext.dialogManager?.closeDialog(MapDialogType.CHANGE_NEW_ROUTE_CONFIRM)
        mapContext.markerManager?.removeMarkerType(MapMarkerType.NEW_ROUTE_INFO_BALOON)
        mapContext.featureManager?.removeRouteFeature(newRouteFeature)
        newRouteFeature?.let { it.destroy() }
        newRouteFeature = null

        routeMatch?.let {
            it.close()
        }
        routeMatch = null

        mapContext.mapPartsManager?.hideRealTimeRerouteInfo()
        mapContext.contentsManager?.notifyNewRouteDeleted()
    }

    /**
     * 方向吹き出しリストを生成
     *
     * @param routeInfo 経路情報
     * @param routeDiff ルート差分情報
     * @return 方向吹き出しリスト
     */
    private fun createComparedBalloonMarkerList(routeInfo: RouteInfo, routeDiff: RouteDiff): List<RouteComparedBalloonMarker>? {
        // Walks outward from the branch. The distance starts at 50 m and is multiplied by 1.5 each
        // step (50, 75, 112.5, ...). Each zoom range sits just below the previous one and widens
        // by a further 0.05. With Z = ZOOM_TABLE[13], the ranges are [Z, ZOOM_TABLE[15]], then [Z
        // - 0.7, Z - 0.01], then [Z - 1.45, Z - 0.71].
        var minZoomLevel = BALOON_MIN_ZOOM_LEVEL
        var maxZoomLevel = BALOON_MAX_ZOOM_LEVEL
        val list = ArrayList<RouteComparedBalloonMarker>()
        // Without a branch point in the diff, no position can be looked up, so null is returned.
        val routeBranch = routeDiff.routeBranch ?: return null
        val subRouteIndex = routeBranch.subRouteIndex
        val linkIndex = routeBranch.linkIndex

        val routes: NTNvRouteResult? = routeInfo.searchResult.nvRouteResult
        val levelList = ArrayList<MarkerLevel>()
        var distance = BRANCH_POINT_DISTANCE
        var level = BALOON_RENCH_LEVEL
        var location: NTGeoLocation?
        while (true) {
            location = SpotSearchUtils.getLocationComparedBalloon(mapContext, distance, subRouteIndex, linkIndex)
            levelList.add(MarkerLevel(location, minZoomLevel, maxZoomLevel))
            // 次の吹き出しの表示ズームレベルを算出
            maxZoomLevel = minZoomLevel - 0.01
            // ズームレベルの範囲を順次広げていく
            minZoomLevel -= level
            level += RENCH_LEVEL_VARIABLE

            // The step that found no location has already been stored, with a null location,
            // before the loop stops.
            if (location == null) break

            distance *= DISTANCE_MAGNIFICATION
        }

        if (!levelList.isEmpty()) {
            // ズームレベルと場所が変化する吹き出しを追加
            val balloonNum = levelList.size / 2
            for (i in 0..balloonNum) {
                val markerLevel = levelList[i]
                list.add(MapMarkerUtils.createComparedBalloonMarker(
                        mapContext, markerLevel.location, routeDiff, routes,
                        markerLevel.minLevel.toFloat(), markerLevel.maxLevel.toFloat()))
            }
        }
        return list
    }

    /** 表示レベル格納クラス. */
    private inner class MarkerLevel(
         var location: NTGeoLocation?,
         var minLevel: Double,
         var maxLevel: Double
    )

    /**
     * ルートマッチャーを作成
     *
     * @param searchResult ルート探索結果
     */
    fun initRouteMatch(searchResult: RouteSearchResult?) {
        /**
         * The previous matcher is closed before it is replaced. The new one gets the selected
         * route's data, which is null when searchResult or its selected route is missing.
         */
        routeMatch?.let {
            it.close()
        }
        routeMatch = LibraRouteMatcher()
        routeMatch!!.setRoute(searchResult?.selectedRoute?.routeData)
    }

    /**
     * 現在地と現在の経路の位置関係を取得.
     *
     * @param positionInfo 現在地
     * @return マッチング状態
     */
    fun getRouteMatchState(positionInfo: PositionInfo?): LibraRouteMatchStatus? {
        // Returns null when there is no position or no matcher, either before initRouteMatch or
        // after deleteNewRouteItems closed it.
        if (positionInfo == null || routeMatch == null) {
            return null
        }
        return routeMatch?.matchLocation(positionInfo)?.status
    }

    /**
     * 新しい経路の分岐点に近づいたかどうかを判定する.
     *
     * @param event         誘導イベント
     * @param routeDiff 経路情報
     * @return trueの場合、分岐点までの距離が道路種別ごとの判定距離未満
     */
    fun isClosedBranchPoint(event: NavigationEvent, routeDiff: RouteInfo?): Boolean {
        // A missing navigation manager or a null distance counts as 0, which passes both road
        // limits. The limit is 100 on local roads, 300 on highways and 0 for any other type. For
        // example, 250 m gives true on a highway and false on a local road.
        val disableDistance = mapContext.navigationManager?.getDistanceToNewRouteBranch(event, routeDiff) ?: 0
        return disableDistance < when (mapContext.mapStateController?.roadType) {
            LibraRoadType.LOCAL -> DISTANCE_TO_DISABLE_BALOON_GENERAL
            LibraRoadType.HIGHWAY -> DISTANCE_TO_DISABLE_BALOON_EXPRESS
            else -> {
                0
            }
        }
    }
}
