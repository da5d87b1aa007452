/*
 * Routes map events to the content page currently shown by the activity, so each page reacts only
 * to the events it has signed up for. Most methods read contentsPageController.currentPage, check
 * whether it implements the matching IMapEvent or IRouteResult interface and forward the call; any
 * other page, or no page, drops the event. The tap, long-press, position, scroll and touch-scroll
 * handlers first drop events while mapActivity.isResumeActivity is false. Map spot taps and long
 * presses can also fall through to a default spot-detail flow on mapActivity.spotActionHandler,
 * but only when the page allows it or no page is shown.
 */
package com.sysazo.local.navitimetruck.ui.activity

import android.graphics.Bitmap

import androidx.fragment.app.Fragment

import com.google.gson.JsonObject
import com.sysazo.components.common.location.NTCoordinateRegion
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.common.location.NTGeoRect
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureErrorType
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData
import com.sysazo.components.map3.type.MapPosition
import com.sysazo.components.positioning.location.NTPositioningData
import com.sysazo.components.routesearch.route.NTRouteSummary
import com.sysazo.consts.ResultReturnType
import com.sysazo.consts.app.InductionType
import com.sysazo.contents.data.internal.spot.LocationPositionData
import com.sysazo.contents.data.internal.userdata.MySpot
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.SpotDetailDisplayMode
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils
import com.sysazo.map.MapDataType
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.type.MapFavoriteData
import com.sysazo.map.helper.type.MapSpotPinData
import com.sysazo.map.helper.type.MapSpotPointData
import com.sysazo.map.helper.type.RouteResultData
import com.sysazo.map.helper.type.RouteSearchTag
import com.sysazo.map.helper.type.TrafficSpotData
import com.sysazo.map.marker.widget.BreakSpotMarker
import com.sysazo.map.marker.widget.SelectInterchangePointMarker
import com.sysazo.map.route.disasteralert.DisasterAlertRouteInfo
import com.sysazo.map.route.roadalert.RoadAlertGPInfo
import com.sysazo.util.AlogLocationLogger
import com.sysazo.util.MemberUtils

class MapActivityMapEventHandler(private val mapActivity: MapActivity) {

    /**
     * The controller is captured once, but currentPage is read again on every event, so a page
     * change is picked up by the very next event.
     */
    private val contentsPageController: MapActivity.ContentsPageController = mapActivity.contentsPageController

    // 走行時制限
    fun notifyDriving() {
        // A null currentPage fails the is-check, so the event is dropped when no page is shown;
        // every plain forwarding method below works the same way.
        contentsPageController.currentPage.let {
            if (it is IMapEvent.ILimitedWhileDriving) {
                it.onDriving()
            }
        }
    }

    fun notifyEndParse(geoRect: NTGeoRect?, result: JsonObject?, fitLevel: String?) {
        contentsPageController.currentPage.let {
            if (it is IMapEvent.IGeoJsonFigure) {
                it.onEndParse(geoRect, result, fitLevel)
            }
        }
    }

    fun notifyErrorParse(type: NTGeoJsonFigureErrorType?, message: String?) {
        contentsPageController.currentPage.let {
            if (it is IMapEvent.IGeoJsonFigure) {
                it.onErrorParse(type, message)
            }
        }
    }

    fun notifySnapShot(bitmap: Bitmap?) {
        contentsPageController.currentPage.let {
            if (it is IMapEvent.ISnapShot) {
                it.onSnapShot(bitmap)
            }
        }
    }

    fun notifyStoppingDrive() {
        contentsPageController.currentPage.let {
            if (it is IMapEvent.ILimitedWhileDriving) {
                it.onStoppingDrive()
            }
        }
    }

    /**
     * Route search events (start, cancel, error, failure, complete, select) go only to pages
     * implementing IRouteResult, which stands apart from the IMapEvent sub-interfaces.
     */
    fun onCancelRouteSearch() {
        contentsPageController.currentPage.let {
            if (it is IRouteResult) {
                it.onCancelRouteSearch()
            }
        }
    }

    fun onClickBreakSpotMarker(marker: BreakSpotMarker) {
        contentsPageController.currentPage.let {
            if (it is IMapEvent.IBreakSpotMarker) {
                it.onClickBreakSpot(marker)
            }
        }
    }

    fun onClickDisasterAlertMarker(routeInfo: DisasterAlertRouteInfo) {
        contentsPageController.currentPage.let {
            if (it is IMapEvent.IDisasterAlertMarkerEvent) {
                it.onClickDisasterAlertMarker(routeInfo)
            }
        }
    }

    fun onClickEstimateStayMarker(index: Int) {
        contentsPageController.currentPage.let {
            if (it is IMapEvent.ITruckLogEvent) {
                it.onClickEstimateStayMarker(index)
            }
        }
    }

    fun onClickInterchangePoint(marker: SelectInterchangePointMarker?) {
        contentsPageController.currentPage.let {
            if (it is IMapEvent.IInterchangeMarkerEvent) {
                it.onClickInterchangeSelectMarker(marker)
            }
        }
    }

    fun onClickMapSpotLettering(mapSpotData: NTMapSpotData) {
        // Only the first tag decides the flow: a spot with no tags, a null or empty first tag, or
        // the tag "orbis" is ignored before any map state is touched.
        if (mapSpotData.tags.isNullOrEmpty()) {
            return
        }

        val tag = mapSpotData.tags[0]
        if (tag.isNullOrEmpty() || tag == "orbis") {
            return
        }

        // 雨雲・積雪・台風の表示中は、現在の縮尺を復帰用に保存する
        val mapFragmentManager = MapFragmentHelper.find(mapActivity)
        // The restore zoom is saved before the resume and page checks below, so it is stored even
        // when the tap is later cancelled.
        mapFragmentManager?.apply {
            if (isShowingRainfall) {
                setRainfallRestoreZoom(mapZoom)
            }
            if (isShowingSnowCover) {
                setSnowCoverRestoreZoom(mapZoom)
            }
            if (isShowingTyphoon) {
                setTyphoonRestoreZoom(mapZoom)
            }
        }

        // マップスポットアイコン選択：処理
        // - カレントページに応じて処理を変える
        val activeDelegate = contentsPageController.currentPage

        // アクティビティが表示されていない状態の場合はイベントキャンセル
        if (!mapActivity.isResumeActivity) {
            return
        }

        // カレントページがnullの場合はイベントを処理する
        var isProcessEvent = (activeDelegate == null)

        // An ISimpleEvent page is only notified and leaves isProcessEvent false, so the default
        // flow below does not run for it. Only an IShowMapEventActivation page can enable that
        // flow, through its return value. Because this is else-if, a page implementing both
        // interfaces is only notified.
        if (activeDelegate is IMapEvent.ISimpleEvent) {
            activeDelegate.onClickMapSpot(mapSpotData)
        } else if (activeDelegate is IMapEvent.IShowMapEventActivation) {
            isProcessEvent = activeDelegate.isActiveClickMapSpot(mapSpotData)
        }

        if (!isProcessEvent) {
            return
        }

        // ライブカメラのアイコンが選択された場合の処理。ジャルチックor東京港のみ
        if (tag == MapDataType.LiveCameraType.JARTIC.tag || tag == MapDataType.LiveCameraType.TOKYO_PORT.tag) {
            // Without a non-empty livecamera_id, a camera tap does nothing: neither the camera nor
            // the introduction dialog is shown.
            val cameraId = mapSpotData.detailKeys["livecamera_id"]
            if (!cameraId.isNullOrEmpty()) {
                // 東京港以外で会員でない場合は案内ダイアログ表示
                if (tag == MapDataType.LiveCameraType.TOKYO_PORT.tag || MemberUtils.isTruckPro(mapActivity)) {
                    // With the TOKYO_PORT tag the camera always opens; with the JARTIC tag it
                    // opens only when isTruckPro is true, and otherwise the LIVE_CAMERA
                    // introduction dialog opens with from set to mapIcon.
                    mapActivity.trafficActionHandler.showLiveCameraSelectSpot(cameraId)
                } else {
                    mapActivity.actionHandler.showIntroductionDialog(InductionType.LIVE_CAMERA, hashMapOf("from" to "mapIcon"))
                }
            }
        } else {
            // The search options come from the current page and are null when it has none, in
            // which case null is passed on. Edits are made on the result of copy() rather than on
            // searchOptions itself. Route-side search is switched off, and in the community spot
            // reference flow the result is set to return to ROUTE_TOP.
            val searchOptions = SpotSearchOptionsUtils.get(activeDelegate)
            val newSearchOption = searchOptions?.copy()?.apply {
                isRouteSideSpotSearch = false
                if (SpotSearchUtils.isCommunitySpotReferenceFlow(this)) {
                    resultReturnSearchData.type = ResultReturnType.ROUTE_TOP
                }
            }
            mapActivity.spotActionHandler.showDetailPreparation(mapSpotData, newSearchOption)
        }
    }

    fun onClickMySpot(mySpotData: MapFavoriteData) {
        contentsPageController.currentPage.let {
            // マーカー選択：マイスポット
            if (it is IMapEvent.IMarkerEvent) {
                // The page hears of the tap, but it cannot veto it, and unlike the map spot and
                // long-press handlers there is no resume check.
                it.onClickFavoriteMarker()
            }

            // The detail screen opens for every my spot tap, even with no current page, in
            // MAP_ICON mode with the page's search options left as they are.
            val displayMode = SpotDetailDisplayMode.MAP_ICON
            val searchOptions = SpotSearchOptionsUtils.get(it)
            mapActivity.spotActionHandler.showDetail(mySpotData.data as MySpot, displayMode, searchOptions, true)
        }
    }

    fun onClickRealtimeUpdateTimeView() {
        contentsPageController.currentPage.let {
            if (it is IMapEvent.ITruckLogEvent) {
                it.onClickRealtimeUpdateTimeView()
            }
        }
    }

    fun onClickRoadAlertMarker(gpInfo: RoadAlertGPInfo) {
        contentsPageController.currentPage.let {
            if (it is IMapEvent.IRoadAlertMarkerEvent) {
                it.onClickRoadAlertMarker(gpInfo)
            }
        }
    }

    fun onClickSpotPin(spotPin: MapSpotPinData?) {
        contentsPageController.currentPage.let {
            // マーカー選択：SpotPin
            if (it is IMapEvent.IMarkerEvent) {
                it.onClickSpotPin(spotPin)
            }
        }
    }

    fun onClickSpotPoint(pointData: MapSpotPointData?) {
        contentsPageController.currentPage.let {
            // マーカー選択：SpotPoint
            if (it is IMapEvent.IMarkerEvent) {
                it.onClickSpotPoint(pointData)
            }
        }
    }

    fun onClickTrafficSpotPoint(data: TrafficSpotData?) {
        contentsPageController.currentPage.let {
            // マーカー選択：交通情報スポット
            if (it is IMapEvent.ITrafficMarkerEvent) {
                it.onClickTrafficSpotPoint(data)
            }
        }
    }

    fun onCompleteRouteResult(tag: RouteSearchTag, routeResultDataList: ArrayList<RouteResultData>) {
        contentsPageController.currentPage.let {
            // ルート結果通知
            if (it is IRouteResult) {
                it.onCompleteRouteResult(tag, routeResultDataList)
            }
        }
    }

    fun onErrorRouteSearch() {
        contentsPageController.currentPage.let {
            if (it is IRouteResult) {
                it.onErrorRouteSearch()
            }
        }
    }

    fun onFailureRouteSearch() {
        contentsPageController.currentPage.let {
            if (it is IRouteResult) {
                it.onFailureRouteSearch()
            }
        }
    }

    fun onLocationChanged(data: NTPositioningData?) {
        contentsPageController.currentPage.let {
            // The page is told first; the logging below runs whatever the page is.
            if (it is IMapEvent.ILocationChangeEvent) {
                it.onLocationChanged(data)
            }
        }

        // ALOGの保存がONの場合には位置情報を保存
        if (AlogLocationLogger.isAlogEnabled(mapActivity) && data != null) {
            val position = LocationPositionData()
            position.latitude = data.latitudePosition
            position.longitude = data.longitudePosition
            AlogLocationLogger.saveLocation(mapActivity, position)
        }
    }

    fun onLongPress(location: NTGeoLocation) {
        // 地図の長押し：処理
        // - カレントページに応じて処理を変える
        val activeDelegate = contentsPageController.currentPage

        // アクティビティが表示されていない状態の場合はイベントキャンセル
        if (!mapActivity.isResumeActivity) {
            return
        }

        // カレントページがnullの場合はイベントを処理する
        var isProcessEvent = (activeDelegate == null)

        // These are two separate ifs, unlike the else-if for map spot taps, so a page implementing
        // both interfaces is notified and also decides whether the default flow runs.
        if (activeDelegate is IMapEvent.ISimpleEvent) {
            activeDelegate.onLongPress(location)
        }
        if (activeDelegate is IMapEvent.IShowMapEventActivation) {
            isProcessEvent = activeDelegate.isActiveLongPress(location)
        }

        if (!isProcessEvent) {
            return
        }

        // The same option changes as for a map spot tap are made here, and the detail is prepared
        // from the pressed point's latitudeMillSec and longitudeMillSec instead of from spot data.
        val searchOptions = SpotSearchOptionsUtils.get(activeDelegate)
        val newSearchOption = searchOptions?.copy()?.apply {
            isRouteSideSpotSearch = false
            if (SpotSearchUtils.isCommunitySpotReferenceFlow(this)) {
                resultReturnSearchData.type = ResultReturnType.ROUTE_TOP
            }
        }
        mapActivity.spotActionHandler.showDetailPreparation(location.latitudeMillSec, location.longitudeMillSec, newSearchOption)
    }

    fun onPositionChanged(position: MapPosition?) {
        // マップ：地図位置移動
        val activeDelegate = contentsPageController.currentPage

        // アクティビティが表示されていない状態の場合はイベントキャンセル
        if (!mapActivity.isResumeActivity) {
            return
        }

        // 地図位置移動：通知処理
        // - カレントページに応じて処理を変える
        if (activeDelegate is IMapEvent.IMapStatus) {
            // Position is passed on as given, null included, and only while the activity is
            // resumed.
            activeDelegate.onPositionChanged(position)
        }
    }

    fun onScrollStatusChanged(isScrolling: Boolean) {
        // マップ：スクロール状態変更
        val activeDelegate = contentsPageController.currentPage

        // アクティビティが表示されていない状態の場合はイベントキャンセル
        if (!mapActivity.isResumeActivity) {
            return
        }

        // スクロール状態：通知処理
        // - カレントページに応じて処理を変える
        if (activeDelegate is IMapEvent.IMapStatus) {
            // Scroll state changes that arrive while the activity is not resumed are dropped and
            // not replayed later.
            activeDelegate.onScrollStatusChanged(isScrolling)
        }
    }

    fun onSelectDisasterAlertRoute(index: Int) {
        contentsPageController.currentPage.let {
            if (it is IMapEvent.IDisasterAlertRouteEvent) {
                it.onSelectDisasterAlertRoute(index)
            }
        }
    }

    fun onSelectMapModeTab(mode: Int) {
        contentsPageController.currentPage.let {
            if (it is IMapEvent.IMapMode) {
                it.onSelectMapMode(mode)
            }
        }
    }

    fun onSelectRoute(identifier: NTRouteSummary.RouteSearchIdentifier) {
        contentsPageController.currentPage.let {
            if (it is IRouteResult) {
                it.onSelectRoute(identifier)
            }
        }
    }

    fun onSinglePress(location: NTGeoLocation?) {
        // マップ　シングルクリック：処理
        // - カレントページに応じて処理を変える
        val activeDelegate = contentsPageController.currentPage

        // アクティビティが表示されていない状態の場合はイベントキャンセル
        if (!mapActivity.isResumeActivity) {
            return
        }

        // A single press has no default flow; only ISimpleEvent pages react to it.
        if (activeDelegate is IMapEvent.ISimpleEvent) {
            activeDelegate.onSinglePress(location)
        }
    }

    fun onStartRouteSearch() {
        contentsPageController.currentPage.let {
            if (it is IRouteResult) {
                it.onStartRouteSearch()
            }
        }
    }

    fun onStartTouchScroll(): Boolean {
        // 地図位置移動：処理
        // - カレントページに応じて処理を変える
        val activeDelegate = contentsPageController.currentPage

        // アクティビティが表示されていない状態の場合はイベントキャンセル
        if (!mapActivity.isResumeActivity) {
            return false
        }

        // The page's answer is returned to the caller as is; it is false whenever the activity is
        // not resumed or the page is not an ISimpleEvent.
        return if (activeDelegate is IMapEvent.ISimpleEvent) {
            activeDelegate.onStartTouchScroll()
        } else {
            false
        }
    }

    /**
     * マップスポットのグループ用タップイベント
     */
    fun onClickGroupedMapSpotLettering(list: List<NTMapSpotData>, coordinateRegion: NTCoordinateRegion) {
        /* 何もしない */
    }

}
