/*
 * Gives map screens one entry point for route work by forwarding each call to the manager held by
 * MapContext: routeManager, routeSearchManager, navigationManager, mapStateController, mapManager,
 * dialogManager, routeCheckerManager, disasterPreventionCheckerManager, featureManager or
 * mapPartsManager. The helper keeps no state besides mapContext, and most calls use safe calls, so
 * a missing manager turns the call into a no-op and the Boolean queries into false. Searching goes
 * from a RouteSearchParameter to a RouteCondition handed to the search manager, and results are
 * then shown, selected or cleared through routeManager. The camera methods build a region, padding
 * and camera position, call mapManager.setRegion, and then may re-pin the departure point to the
 * center of the unobscured area. showRouteReportPage posts the encoded master route and opens the
 * response in a web view.
 */
package com.sysazo.map.helper

import android.graphics.PointF

import androidx.fragment.app.FragmentActivity

import com.sysazo.components.common.location.NTCoordinateRegion
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.render.layer.route.NTAbstractRoute
import com.sysazo.components.map3.type.MapPosition
import com.sysazo.components.map3.type.MapPadding
import com.sysazo.components.map3.type.RegionOption
import com.sysazo.components.navi.navigation.NavigationEvent
import com.sysazo.components.routesearch.route.NTNvSubRoute
import com.sysazo.components.routesearch.route.NTRouteSummary
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam
import com.sysazo.components.routesearch.search.NTRouteSection
import com.sysazo.consts.route.RouteSearchPriority
import com.sysazo.consts.route.RouteSearchResultIdentifier
import com.sysazo.contents.data.internal.route.RouteSearchParameter
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.contents.data.internal.spot.RouteSideSpotSearchCoordinateFactor
import com.sysazo.contents.data.internal.userdata.MyTruck
import com.sysazo.contents.url.builder.ReportRouteUrlBuilder
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.general.ProgressDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.map.MapFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.prepare.routeside.RouteSideSpotSearcherHelper
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.MapContext
import com.sysazo.map.dialog.MapDialogType
import com.sysazo.map.helper.type.ContentsMargin
import com.sysazo.map.helper.type.RoutePointDetailData
import com.sysazo.map.helper.type.RouteSearchTag
import com.sysazo.map.helper.util.RouteSectionUtil
import com.sysazo.map.route.disasteralert.DisasterAlertRouteInfo
import com.sysazo.map.route.roadalert.RoadAlertGPInfo
import com.sysazo.map.route.roadalert.RoadAlertInfo
import com.sysazo.map.route.search.AbstractRouteInfo
import com.sysazo.map.route.search.RouteCondition
import com.sysazo.map.util.MapUtils
import com.sysazo.navi.external.NaviController
import com.sysazo.navi.external.OnChangeRerouteListener
import com.sysazo.navi.external.OnNavigationEndedListener
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.StringRequest
import com.sysazo.util.RouteResultUtils2

import kotlin.math.abs

import logging.AppLog

/**
 * 地図のルート検索関連のヘルパクラス.
 */
class MapRouteHelper(private val mapContext: MapContext) {

    /**
     * find is the static lookup other screens use to reach this helper from an activity.
     */
    companion object {

        /**
         * @return [FragmentActivity]からルート検索関連のヘルパクラスを取得.
         */
        @JvmStatic
        fun find(activity: FragmentActivity?): MapRouteHelper? {
            // Looks up the fragment by the map_fragment id and reads its mapRouteHelper; a null
            // activity or no fragment under that id yields null.
            return (activity
                    ?.supportFragmentManager
                    ?.findFragmentById(R.id.map_fragment) as MapFragment?)
                    ?.mapRouteHelper
        }
    }

    /**
     * 新着ルートの情報をクリア.
     */
    fun clearNewRouteInfo() {
        mapContext.routeManager?.clearNewRouteInfoIfNeeds()
    }

    /**
     * ユーザーによる新着ルートの情報をクリア.
     */
    fun deleteNewRouteByUser() {
        mapContext.routeManager?.clearNewRouteInfoByUser()
    }

    /**
     * ルート検索をキャンセル.
     */
    fun cancelSearchRoute() {
        mapContext.routeSearchManager?.cancelRouteSearch()
    }

    /**
     * ルート検索用のパラメータからマスタルートを検索.
     * @param searchParameter ルート検索用のパラメータ.
     */
    fun searchRoute(searchParameter: RouteSearchParameter?) {
        // A null parameter starts no search.
        if (searchParameter == null) {
            return
        }

        // The condition pairs the parameter's search tag with the master route section that
        // RouteSectionUtil builds from the same parameter; this condition is what the search
        // manager receives.
        val condition = RouteCondition(
                searchParameter.routeSearchTag,
                RouteSectionUtil.createMasterRouteSection(mapContext, searchParameter))

        mapContext.routeSearchManager?.startMasterRouteSearch(condition)
    }

    /**
     * ルートの削除.
     */
    fun clearRoute() {
        // Removes the master route item first and then the reroute info, so no route stays drawn
        // after the call; selectRoute falls back to this when the requested route has no data.
        mapContext.routeManager?.removeMasterRouteItem()
        mapContext.routeManager?.clearRerouteRouteInfo()
    }

    /**
     * 現在のルート条件を取得.
     */
    fun getCurrentRouteCondition(): RouteCondition? {
        // Returns null only when routeManager reports no master route. If routeManager itself is
        // null, the comparison `null == false` is false, so the else branch runs, and its safe
        // call still yields null.
        return if (mapContext.routeManager?.hasMasterRoute() == false) {
            null
        } else {
            mapContext.routeManager?.masterRouteInformation?.routeCondition
        }
    }

    /**
     * 新着ルートを取得.
     */
    val newRouteInformation: AbstractRouteInfo?
        get() = mapContext.routeManager?.newRouteInformation

    /**
     * ルートの選択・非選択を設定.
     * @param identifier ルート検索結果ID.
     */
    fun selectRouteResultPriority(identifier: RouteSearchResultIdentifier?) {
        // A null identifier is ignored, so the current selection stays as it is.
        identifier?.let {
            mapContext.routeManager?.selectRouteResultItem(it)
        }
    }

    /**
     * マスタルートを選択.
     * @param identifier ルート検索結果ID.
     */
    fun selectRoute(identifier: RouteSearchResultIdentifier?) {
        // Nothing happens for a null identifier.
        if (identifier == null) return

        val manager = mapContext.routeManager
        // The master route is switched only when routeManager holds data for this identifier; in
        // every other case, including a null routeManager, the route is cleared through
        // clearRoute.
        if (manager?.hasRouteData(identifier.identifier) == true) {
            manager.selectMasterRouteInformation(identifier.identifier)
        } else {
            clearRoute()
        }
    }

    /**
     * 指定ルートのデータがあるかを確認.
     * @param identifier ルート検索結果ID.
     */
    fun hasRouteData(identifier: RouteSearchResultIdentifier?): Boolean {
        if (identifier == null) return false
        // False for a null identifier, for a missing routeManager, or when no data is held under
        // the identifier's inner identifier value.
        return mapContext.routeManager?.hasRouteData(identifier.identifier) == true
    }

    /**
     * 復帰用のルート検索情報をクリア.
     */
    fun clearRestorationRouteSearch() {
        mapContext.mapStateController?.clearRestorationRouteSearch()
    }

    /**
     * ルート結果を削除.
     */
    fun removeRouteResultItem() {
        mapContext.routeManager?.removeRouteResultItem()
    }

    /**
     * ルート結果を表示.
     * @param routeSearchResultIDs ルート検索結果IDリスト.
     */
    fun showRouteResultItem(routeSearchResultIDs: Collection<RouteSearchResultIdentifier>?) {
        routeSearchResultIDs?.let {
            mapContext.routeManager?.addRouteResultItem(it)
        }
    }

    /**
     * ルート検索条件のプライオリティ情報を取得.
     * @param routeInfo ルート情報.
     */
    fun getRouteSearchPriorityType(routeInfo: AbstractRouteInfo): String {
        // Starts from the priority stored in the selected identifier, or from the library's
        // DEFAULT priority value when no identifier or priority is set.
        val searchedPriority = routeInfo.libraGuidanceRoute.selectedIdentifier
        var priority = RouteSearchPriority.from(
                searchedPriority?.priority ?: NTCarRouteSearchParam.NTCarRouteSearchPriority.DEFAULT.value)
        try {
            // Any via spot that RouteSectionUtil treats as an IC point overrides the priority with
            // SELECT_INTERCHANGE. For example, a searched priority with via spots [shop, IC] ends
            // as SELECT_INTERCHANGE. With no selected route the chain is null and the loop is
            // skipped.
            routeInfo.libraGuidanceRoute.selectedRoute?.routeData?.routeResult?.routeSection?.viaSpotList?.forEach {
                if (RouteSectionUtil.isICPoint(it)) {
                    priority = RouteSearchPriority.SELECT_INTERCHANGE
                }
            }
        } catch (e: NullPointerException) {
            // On a NullPointerException the label of whatever priority was reached so far is
            // returned, so the caller still gets a label.
            return priority.getLabel(mapContext)
        }
        return priority.getLabel(mapContext)
    }

    /**
     * ルートのメタ情報を文字列形式で取得.
     */
    fun createRouteSummaryStr(routeInfo: AbstractRouteInfo): String? {
        // Builds "origin-via1-via2-destination". For example, origin "A", via list ["B"] and
        // destination "C" give "A-B-C".
        val summaryStr = StringBuilder()
        try {
            val originSpot = routeInfo.libraGuidanceRoute.selectedRoute?.routeData?.routeResult?.routeSection?.originSpot
            // A null or empty origin name is replaced by the reroute_point_name string, so a route
            // starting from a reroute point still gets a readable head.
            if (originSpot?.spotName.isNullOrEmpty()) {
                summaryStr.append(mapContext.getString(R.string.reroute_point_name)).append("-")
            } else {
                summaryStr.append(originSpot?.spotName).append("-")
            }

            // 途中点の処理
            routeInfo.libraGuidanceRoute.selectedRoute?.routeData?.routeResult?.routeSection?.viaSpotList?.forEach {
                summaryStr.append(it.spotName).append("-")
            }
            summaryStr.append(routeInfo.libraGuidanceRoute.selectedRoute?.routeData?.routeResult?.routeSection?.destinationSpot?.spotName)
        } catch (exp: NullPointerException) {
            // Any NullPointerException while reading the route makes the whole summary null
            // instead of a partial string.
            return null
        }
        return summaryStr.toString()
    }

    /**
     * ルートリクエストURLを取得.
     * @param routeInfo ルート情報.
     */
    fun getCurrentRouteRequestUrl(routeInfo: AbstractRouteInfo?): String? {
        // The route's libraGuidanceRoute is passed to navigationManager; a null routeInfo passes
        // null through.
        return mapContext.navigationManager?.getRouteRequestUrl(routeInfo?.libraGuidanceRoute)
    }

    /**
     * 現在のルートセクションを取得.
     */
    fun getCurrentRouteSection(): NTRouteSection? {
        return mapContext.navigationManager?.currentRouteSection
    }

    /**
     * 使っているルート情報を取得.
     */
    fun getCurrentRouteInfo(): AbstractRouteInfo? {
        // Defaults to the master route. While navigating, the reroute info takes its place
        // whenever routeManager holds one, so callers always get the route actually being guided.
        var info: AbstractRouteInfo? = mapContext.routeManager?.masterRouteInformation
        if (isDuringNavigation() && mapContext.routeManager?.rerouteInformation != null) {
            info = mapContext.routeManager?.rerouteInformation
        }
        return info
    }

    /**
     * 経路を選択.
     * @param routePointData 経路情報.
     */
    fun selectRouteIndex(routePointData: RoutePointDetailData) {
        val mapManager = mapContext.mapManager
        val routeManager = mapContext.routeManager
        // Moves the map center to the point's millisecond-unit coordinates, with the second
        // argument true.
        mapManager?.setCenterLocation(NTGeoLocation(routePointData.latitudeMs, routePointData.longitudeMs), true)
        // 特定の地点種別では案内矢印を非表示にする
        when (routePointData.targetPointType) {
            // For target point types 1, 2 and 38 the guide arrow is hidden, and for any other type
            // it is shown. Visibility is set before the target index below.
            1, 2, 38 -> routeManager?.setGuidanceGuideArrowFeatureVisible(false)
            else -> routeManager?.setGuidanceGuideArrowFeatureVisible(true)
        }

        // Points the guide arrow at the link given by the point's sub-route index and link index.
        routeManager?.setGuidanceGuideArrowFreatureTargetIndex(routePointData.subRouteIndex, routePointData.linkIndex)
    }

    /**
     * ルート結果マーカーの表示、非表示を設定.
     */
    fun setRouteResultMarkerVisible(isVisible: Boolean, isMapSnapshot: Boolean) {
        mapContext.routeManager?.setRouteResultMarkerVisible(isVisible, isMapSnapshot)
    }

    /**
     * 経由地削除ボタンの表示設定.
     * @param show true:表示 false:非表示.
     */
    fun setPointDeleteMarkerVisible(show: Boolean) {
        mapContext.routeManager?.setPointDeleteMarkerVisible(show)
    }

    /**
     * オービスマーカーの表示を設定.
     * @param isVisible 表示可否.
     */
    fun setOrbisMarkerVisible(isVisible: Boolean) {
        mapContext.routeManager?.setOrbisMarkerVisible(isVisible)
    }

    /**
     * 現在のルートの全体表示領域に移動.
     * @param overallRegionMargin 全体表示領域のマージン.
     */
    fun showCurrentOverallRoute(overallRegionMargin: ContentsMargin) {
        val routeManager = mapContext.routeManager
        val mapManager = mapContext.mapManager
        // Returns early only when routeManager says there is no master route; a null routeManager
        // does not stop the method, and the calls below then act on null values.
        if (routeManager?.hasMasterRoute() == false) return

        val routeInfo = routeManager?.masterRouteInformation
        val routeRegion = routeInfo?.routeRegion
        // The camera is flat (tilt 0) and faces north (direction 0) at the departure location, so
        // the framed route is not skewed.
        val cameraStatus = MapPosition.builder().tilt(0.0f).location(routeInfo?.departureSpot?.location).direction(0.0f).build()
        val markerPadding = MapUtils.createMarkerPadding(mapContext)
        // The default marker padding gets its top and bottom replaced with the callout padding
        // dimension, so callout markers at the route ends stay inside the frame.
        markerPadding.setTop(mapContext.resources.getDimensionPixelSize(R.dimen.map_marker_with_callout_padding).toFloat())
        markerPadding.setBottom(mapContext.resources.getDimensionPixelSize(R.dimen.map_marker_with_callout_padding).toFloat())
        // The caller's margins become the region padding in the same left, top, right, bottom
        // order.
        val padding = MapPadding(
                overallRegionMargin.left.toFloat(),
                overallRegionMargin.top.toFloat(),
                overallRegionMargin.right.toFloat(),
                overallRegionMargin.bottom.toFloat()
        )

        val mapFrame = RegionOption.builder()
                .tilt(0f)
                .padding(padding)
                .markerPadding(markerPadding)
                .cameraPosition(cameraStatus)
                .build()

        // Frames the master route's own precomputed region with the flag false;
        // showNewRouteOverallRoute passes true here.
        mapManager?.setRegion(routeRegion, mapFrame, false, null)

        // 地図の中心が出発地の場合、出発地を表示領域の中央に合わせる.
        var setSpecifyLocation = false
        // The center is compared with the departure location after setRegion, because only then
        // does the camera position reflect the new framing.
        mapManager?.centerLocation?.let {
            if (it == routeInfo?.departureSpot?.location) setSpecifyLocation = true
        }

        if (setSpecifyLocation && mapManager != null) {
            val viewWidth = mapManager.mapWidth
            val viewHeight = mapManager.mapHeight

            // The visible area is the map size minus the margins. For example, width 1080 with
            // left 0 and right 200 gives 880 and x = 880 / 2 + 0 = 440; height 1920 with top 300
            // and bottom 600 gives 1020 and y = 510 + 300 = 810.
            val mapRegionWidth = viewWidth - overallRegionMargin.right - overallRegionMargin.left
            val mapRegionHeight = viewHeight - overallRegionMargin.top - overallRegionMargin.bottom

            val screenPoint = PointF(
                    (mapRegionWidth / 2 + overallRegionMargin.left).toFloat(),
                    (mapRegionHeight / 2 + overallRegionMargin.top).toFloat()
            )

            // Pins the current center location to that screen point with the flag false, matching
            // the setRegion call above.
            mapManager.setSpecifyLocation(screenPoint, mapManager.centerLocation, false)
        }
    }

    /**
     * 新着ルートの全体表示領域に移動.
     * @param contentsMargin 全体表示領域のマージン.
     */
    fun showNewRouteOverallRoute(contentsMargin: ContentsMargin) {
        val routeManager = mapContext.routeManager
        val mapManager = mapContext.mapManager
        val newRouteInfo = routeManager?.newRouteInformation
        // Without a new route there is nothing to frame, so the method logs and returns.
        if (newRouteInfo == null) {
            AppLog.log("showNewRouteOverallRoute: new route is null!")
            return
        }

        // Starts the bounding box at the position where the new route branches off. The min values
        // start at Double.MAX_VALUE and the max values at Double.MIN_VALUE, so the first
        // coordinate found replaces them.
        val libraRouteDiff = newRouteInfo.libraRouteDiff
        var minLatitude = Double.MAX_VALUE
        var maxLatitude = Double.MIN_VALUE
        var maxLongitude = Double.MIN_VALUE
        var minLongitude = Double.MAX_VALUE
        // 差分位置から一定間隔でルート上の座標を取得し、外接する範囲を求める
        for (routeIndex in 0 until 3000 step 50) {
            val coordinate = newRouteInfo.libraGuidanceRoute.selectedRoute?.routeData?.routeResult?.getCoordinateFromRouteIndex(
                    routeIndex, libraRouteDiff.routeBranch.subRouteIndex, libraRouteDiff.routeBranch.linkIndex)
            if (coordinate != null) {
                if (coordinate.latitude < minLatitude) {
                    minLatitude = coordinate.latitude
                }
                if (coordinate.longitude < minLongitude) {
                    minLongitude = coordinate.longitude
                }
                if (coordinate.latitude > maxLatitude) {
                    maxLatitude = coordinate.latitude
                }
                if (coordinate.longitude > maxLongitude) {
                    maxLongitude = coordinate.longitude
                }
            }
        }

        val minLocation = NTGeoLocation(minLatitude, minLongitude)
        val maxLocation = NTGeoLocation(maxLatitude, maxLongitude)
        val latitudeSpan = abs(maxLocation.latitude - minLocation.latitude)
        val longitudeSpan = abs(maxLocation.longitude - minLocation.longitude)
        // The center is the midpoint of the box and the span is its absolute size. For example,
        // latitudes 35.0 to 35.2 give center 35.1 and span 0.2.
        val region = NTCoordinateRegion(
                minLocation.latitude + (maxLocation.latitude - minLocation.latitude) / 2,
                minLocation.longitude + (maxLocation.longitude - minLocation.longitude) / 2,
                latitudeSpan,
                longitudeSpan)

        // The camera is flat and north-up at the new route's departure location, the same as for
        // the current route.
        val cameraStatus = MapPosition.builder().tilt(0.0f).location(newRouteInfo.departureSpot.location).direction(0.0f).build()
        // Unlike showCurrentOverallRoute, the default marker padding is used unchanged.
        val markerPadding = MapUtils.createMarkerPadding(mapContext)
        val padding = MapPadding(
                contentsMargin.left.toFloat(),
                contentsMargin.top.toFloat(),
                contentsMargin.right.toFloat(),
                contentsMargin.bottom.toFloat()
        )

        val mapFrame = RegionOption.builder()
                .tilt(0f)
                .padding(padding)
                .markerPadding(markerPadding)
                .cameraPosition(cameraStatus)
                .build()

        // Frames the computed box with the flag true; showCurrentOverallRoute passes false.
        mapManager?.setRegion(region, mapFrame, true, null)

        // 地図の中心が出発地の場合、出発地を表示領域の中央に合わせる.
        if (mapManager != null && mapManager.centerLocation?.equals(newRouteInfo.departureSpot.location) == true) {
            val mapRegionWidth = mapManager.mapWidth - contentsMargin.right - contentsMargin.left
            val mapRegionHeight = mapManager.mapHeight - contentsMargin.top - contentsMargin.bottom

            val screenPoint = PointF(
                    (mapRegionWidth / 2 + contentsMargin.left).toFloat(),
                    (mapRegionHeight / 2 + contentsMargin.top).toFloat()
            )

            mapManager.setSpecifyLocation(screenPoint, mapManager.centerLocation, true)
        }
    }

    /**
     * 案内状態の確認.
     */
    fun isDuringNavigation(): Boolean {
        // False when no navigationManager is available; the two queries below follow the same
        // rule.
        return mapContext.navigationManager?.isDuringNavigation ?: false
    }

    /**
     * 一時停止状態の確認.
     */
    fun isPauseNavigation(): Boolean {
        return mapContext.navigationManager?.isPauseNavigation ?: false
    }

    /**
     * 道なりルート案内状態の確認.
     */
    fun isDuringFollowRoadNavigation(): Boolean {
        return mapContext.navigationManager?.isDuringFollowRoadNavigation ?: false
    }

    /**
     * 案内を終了.
     * @param listener 案内終了の戻りリスナ.
     */
    fun stopNavigation(listener: OnNavigationEndedListener?) {
        mapContext.mapStateController?.stopNavigation(listener)
    }

    /**
     * 案内の一時停止.
     */
    fun pauseNavigation() {
        mapContext.mapStateController?.pauseNavigation()
    }

    /**
     * 道なりルート案内の開始.
     * @param truck トラック.
     */
    fun startFollowRoadNavigation(truck: MyTruck?) {
        mapContext.mapStateController?.startFollowRoadNavigation(truck)
    }

    /**
     * 道なりルート案内の停止.
     */
    fun stopFollowRoadNavigation() {
        mapContext.mapStateController?.stopFollowRoadNavigation()
    }

    /**
     * 現在のルートのレポートページを表示.
     */
    fun showRouteReportPage() {
        // Without a master route no report is requested.
        val routeInfo = mapContext.routeManager?.masterRouteInformation ?: return
        val requestUrl = getCurrentRouteRequestUrl(routeInfo)
        // The report carries the route request URL when there is one, along with the route result
        // encoded by RouteResultUtils2 as the log file.
        val routeByte = RouteResultUtils2.encodeRouteResult(mapContext, routeInfo)
        val builder = ReportRouteUrlBuilder()
        requestUrl?.let { builder.setRouteRequest(it) }
        builder.setRouteLogFile(routeByte)

        // The progress dialog is created before the request, so every callback below refers to the
        // same instance.
        val progressDialog = ProgressDialogFragment.newInstance(mapContext.getString(R.string.common_loading))
        val contentsUrl = builder.getReportRouteUrl(mapContext)
        val request = StringRequest.createStringPostInstance(mapContext, contentsUrl)
        val routeData = builder.buildParams()
        request.setPostData(routeData)
        request.setStringRequestListener(object : StringRequest.StringListener {
            override fun onStartRequest() {
                // The dialog is shown when the request starts and dismissed in each terminal
                // callback: complete, contents failure, HTTP failure and cancel.
                progressDialog.show(mapContext.mapActivity)
            }

            override fun onComplete(responseBody: String) {
                progressDialog.dismiss()
                // Without an activity or action handler the response is dropped, but the dialog
                // has already been dismissed.
                val handler = mapContext.mapActivity?.actionHandler ?: return
                // Opens the web view on the same report URL, using the response body as the page
                // content.
                handler.showWebViewPage(null, builder.getReportRouteUrl(mapContext), responseBody)
            }

            override fun onContentsFail(errorValue: ContentsErrorValue?) {
                progressDialog.dismiss()
                // Contents failures and HTTP failures both show the same short connection-error
                // toast.
                TruckToast.show(mapContext.context, R.string.common_connection_error, TruckToast.Duration.LENGTH_SHORT)
            }

            override fun onHttpFail(errorStatus: HttpErrorStatus?) {
                progressDialog.dismiss()
                TruckToast.show(mapContext.context, R.string.common_connection_error, TruckToast.Duration.LENGTH_SHORT)
            }

            override fun onCancel() {
                progressDialog.dismiss()
            }
        })
        // Starts the request only after the post data and listener are set, so onStartRequest and
        // the later callbacks reach this listener.
        request.start(mapContext)
    }

    /**
     * 表示中のルートがあるかを確認.
     */
    fun isShowingRoute(): Boolean {
        return mapContext.routeManager?.isShowingRoute() ?: false
    }

    /**
     * 指定ルートが選択されているか判定.
     * @param identifier ルート検索結果ID.
     */
    fun isRouteSelected(identifier: RouteSearchResultIdentifier?): Boolean {
        // A null identifier passes null through to routeManager; a missing routeManager gives
        // false.
        return mapContext.routeManager
                ?.isMasterRouteInformationSelected(identifier?.identifier) ?: false
    }

    /**
     * 新しいルートに切り替える.
     */
    fun switchToNewRoute(): Boolean {
        // Returns routeManager's result, or false when there is no routeManager.
        return mapContext.routeManager?.switchToNewRoute() ?: false
    }

    /**
     * テスト用に新着ルートの発見を強制する.
     */
    fun forceFoundNewRouteForTest() {
        mapContext.navigationManager?.forceFoundNewRouteForTest()
    }

    /**
     * 道なりルート案内開始確認ダイアログ表示.
     */
    fun showFollowRoadNavigationConfirmDialog() {
        mapContext.dialogManager?.showDialog(MapDialogType.FOLLOW_ROAD_NAVIGATION_CONFIRM)
    }

    /**
     * ルートフィーチャを追加.
     * @param routeFeatures ルートフィーチャのリスト.
     */
    fun addRouteFeatures(routeFeatures: ArrayList<NTAbstractRoute>) {
        // Adds each feature on its own, in list order; with no featureManager the list is walked
        // but nothing is added.
        routeFeatures.forEach { route ->
            mapContext.featureManager?.addRoute(route)
        }
    }

    /**
     * ルートフィーチャを削除.
     * @param routeFeatures ルートフィーチャのリスト.
     */
    fun removeRouteFeature(routeFeatures: ArrayList<NTAbstractRoute>) {
        routeFeatures.forEach { route ->
            mapContext.featureManager?.removeRouteFeature(route)
        }
    }

    /**
     * マスタルートがあるかを確認.
     */
    fun hasRoute(): Boolean {
        // The no-argument overload checks for any master route; the overload below narrows the
        // check to one search tag.
        return mapContext.routeManager?.hasMasterRoute() ?: false
    }

    /**
     * 指定タグのマスタルートがあるかを確認.
     * @param routeSearchTag タグ情報.
     */
    fun hasRoute(routeSearchTag: RouteSearchTag?): Boolean {
        return mapContext.routeManager?.hasMasterRoute(routeSearchTag) ?: false
    }

    /**
     * ルート沿いスポット検索用の座標因子一覧を作成.
     */
    fun createRouteSideSpotCoordinateFactors(): ArrayList<RouteSideSpotSearchCoordinateFactor>? {
        // Each call creates a new RouteSideSpotSearcherHelper, so no searcher state is shared
        // between calls.
        return RouteSideSpotSearcherHelper(mapContext).createCoordinateFactorsForRouteSideSpotSearch()
    }

    /**
     * ルート沿いスポット検索用の座標因子一覧を作成.
     * @param mapRoute サブルート.
     */
    fun createRouteSideSpotCoordinateFactors(mapRoute: NTNvSubRoute): ArrayList<RouteSideSpotSearchCoordinateFactor> {
        // Builds the factors for the given sub-route only, through a fresh searcher helper.
        return RouteSideSpotSearcherHelper(mapContext).createCoordinateFactorsForRouteSideSpotSearch(mapRoute)
    }

    /**
     * ルート地点を変換.
     * @param routePoint 検索スポット.
     */
    fun convertRoutePoint(routePoint: IRoutePoint?): IRoutePoint {
        return RouteSectionUtil.convertRoutePoint(mapContext, routePoint)
    }

    /**
     * リルート変更の開始.
     * @param section NTRouteSection.
     * @param listener リルート変更開始成功のリスナー.
     */
    fun startChangeReroute(section: NTRouteSection?, listener: OnChangeRerouteListener?) {
        mapContext.navigationManager?.startChangeReroute(section, listener)
    }

    /**
     * 案内の再開.
     */
    fun resumeNavigation() {
        mapContext.mapStateController?.resumeNavigation()
    }

    /**
     * 案内再開確認ダイアログ表示.
     */
    fun showNavigationResumeDialog() {
        mapContext.dialogManager?.showDialog(MapDialogType.NAVIGATION_RESUME_CONFIRM)
    }

    /**
     * 案内再開確認ダイアログを閉じる.
     */
    fun closeNavigationResumeDialog() {
        mapContext.dialogManager?.closeDialog(MapDialogType.NAVIGATION_RESUME_CONFIRM)
    }

    /**
     * ルート復帰確認ダイアログを閉じる.
     */
    fun closeRestoreRouteConfirmDialog() {
        mapContext.dialogManager?.closeDialog(MapDialogType.RESTORE_ROUTE_CONFIRM)
    }

    /**
     * マスタルートの案内を開始.
     */
    fun startNavigation(isFollowRoad: Boolean) {
        // The no-argument overload below calls the same start method with true.
        mapContext.mapStateController?.startMasterRouteNavigation(isFollowRoad)
    }

    /**
     * 到着リストのレイアウトをリセット.
     */
    fun resetArrivalListLayout() {
        mapContext.mapPartsManager?.resetArrivalList()
    }

    /**
     * マスタルートの案内を開始.
     */
    fun startNavigation() {
        mapContext.mapStateController?.startMasterRouteNavigation(true)
    }

    /**
     * ルートチェック情報を表示.
     * @param identifier ルート検索結果ID.
     */
    fun showRouteCheckerItem(identifier: RouteSearchResultIdentifier?) {
        identifier ?: return
        // The identifier is set before show so the checker opens on this route's data; a null
        // identifier leaves the checker unchanged.
        mapContext.routeCheckerManager?.setIdentifier(identifier)
        mapContext.routeCheckerManager?.show()
    }

    /**
     * ルートチェックを隠す.
     */
    fun hideRouteCheckerItem() {
        mapContext.routeCheckerManager?.hide()
    }

    /**
     * 選択されたパラメータの警報情報を見つける
     * @param identifier ルート検索結果ID.
     */
    fun getAlertInfoList(identifier: RouteSearchResultIdentifier): List<RoadAlertInfo>? {
        // Looks up alerts by the identifier's inner identifier value and returns null when there
        // is no routeCheckerManager.
        return mapContext.routeCheckerManager?.getAlertInfoList(identifier.identifier)
    }

    /**
     * 選択したパラメータの欠損GP警報を取得
     * @param identifier ルート検索結果ID.
     */
    fun getRoadAlertGpInfoList(identifier: RouteSearchResultIdentifier): List<RoadAlertGPInfo>? {
        return mapContext.routeCheckerManager?.getRoadAlertGpInfoList(identifier.identifier)
    }

    /**
     * 道路警報があるかを確認.
     * @param identifier ルート検索ID.
     */
    fun isExistRoadAlert(identifier: NTRouteSummary.RouteSearchIdentifier?): Boolean {
        return mapContext.routeCheckerManager?.isExistRoadAlert(identifier) ?: false
    }

    /**
     * 道路警報マーカーを選択.
     * @param isSelected 選択・非選択の判断.
     */
    fun selectRoadAlertMarker(alertInfo: RoadAlertInfo?, isSelected: Boolean) {
        // A null alert is ignored.
        alertInfo ?: return
        mapContext.routeCheckerManager?.selectMarker(alertInfo, isSelected)
    }

    /**
     * 選択したパラメータの災害時ルートチェック警報を取得
     * @param identifier ルート検索結果ID.
     */
    fun getDisasterAlertRouteInfoList(identifier: RouteSearchResultIdentifier): List<DisasterAlertRouteInfo>? {
        return mapContext.disasterPreventionCheckerManager?.getAlertRouteInfoList(identifier.identifier)
    }

    /**
     * 選択したパラメータの災害時ルートチェック警報を見つける
     * @param identifier ルート検索結果ID.
     */
    fun isExistDisasterAlert(identifier: RouteSearchResultIdentifier): Boolean {
        return mapContext.disasterPreventionCheckerManager?.isExistAlert(identifier.identifier) ?: false
    }

    /**
     * 災害時ルートチェック警報情報の選択.
     * @param disasterAlertRouteInfo 災害ルートチェック警報情報.
     */
    fun selectDisasterAlertMarker(disasterAlertRouteInfo: DisasterAlertRouteInfo, marginSpec: ContentsMargin) {
        // Selects the marker first, then frames the map around the alert's route feature.
        mapContext.disasterPreventionCheckerManager?.selectMarker(disasterAlertRouteInfo)
        showOverallRegion(marginSpec, disasterAlertRouteInfo)
    }

    /**
     * 災害時ルートチェック警報情報マーカーを中心に表示する.
     * @param disasterAlertRouteInfo 災害時ルートチェック警報情報.
     */
    fun showOverallRegion(marginSpec: ContentsMargin, disasterAlertRouteInfo: DisasterAlertRouteInfo) {
        // Nothing is framed when the manager has no marker for this alert.
        mapContext.disasterPreventionCheckerManager?.getMarker(disasterAlertRouteInfo)?.let { marker ->
            val leftMargin = (marker.width / 2).toFloat()
            val topMargin = marker.height.toFloat()
            val padding = MapPadding(
                    marginSpec.left + leftMargin,
                    marginSpec.top + topMargin,
                    marginSpec.right + leftMargin,
                    marginSpec.bottom.toFloat())
            val mapFrame = RegionOption.builder()
                    .tilt(0f)
                    .padding(padding)
                    .build()

            val routeFeatureBbox = disasterAlertRouteInfo.selectedRouteFeature.boundingBox
            // The region is centered on the midpoint of the selected route feature's bounding box,
            // and its span is max minus min on each axis.
            val region = NTCoordinateRegion(
                    (routeFeatureBbox.maxLocation.latitude + routeFeatureBbox.minLocation.latitude) / 2,
                    (routeFeatureBbox.maxLocation.longitude + routeFeatureBbox.minLocation.longitude) / 2,
                    routeFeatureBbox.maxLocation.latitude - routeFeatureBbox.minLocation.latitude,
                    routeFeatureBbox.maxLocation.longitude - routeFeatureBbox.minLocation.longitude)
            mapContext.mapManager?.setRegion(region, mapFrame, true, null)
        }
    }

    /**
     * 災害情報チェック情報を表示
     * @param identifier ルート検索結果ID.
     */
    fun showDisasterPreventionCheckerItem(identifier: RouteSearchResultIdentifier?) {
        // A null identifier neither sets the identifier nor shows the checker; otherwise the
        // identifier is set before show, as in showRouteCheckerItem.
        identifier?.let {
            mapContext.disasterPreventionCheckerManager?.setIdentifier(it)
            mapContext.disasterPreventionCheckerManager?.show()
        }
    }

    /**
     * 災害情報チェック情報を隠す.
     */
    fun hideDisasterPreventionCheckerItem() {
        mapContext.disasterPreventionCheckerManager?.hide()
    }

    /**
     * ルートを削除.
     */
    fun deleteRoute() {
        mapContext.mapStateController?.deleteRoute()
    }

    /**
     * 復帰用のルート検索を開始.
     */
    fun startRestorationRouteSearch(isRouteSummaryActivated: Boolean) {
        mapContext.mapStateController?.startRestorationRouteSearch(isRouteSummaryActivated)
    }

    /**
     * 復帰用のルートセクションがあるかを確認.
     */
    fun hasRestorationRouteSection(): Boolean {
        return mapContext.navigationManager?.hasRestorationRouteSection() ?: false
    }

    /**
     * 案内中の位置情報を取得.
     */
    fun getNavigationLocationInfo(): NavigationEvent? {
        return mapContext.mapStateController?.navigationLocationInfo
    }

    /**
     * 案内更新を伝える、ガイダンス音声を再生させる.
     */
    fun playUpdateRouteGuidance() {
        // Asks navigationManager to play the fixed UPDATE_ROUTE guidance voice; with no
        // navigationManager nothing plays.
        mapContext.navigationManager?.playFixedGuidanceVoice(NaviController.FixedGuideType.UPDATE_ROUTE)
    }
}
