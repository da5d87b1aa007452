/*
 * Relays map-layer events and UI requests from the map to the hosting activity's handlers, and
 * answers a few state queries from those handlers. Nearly every method reaches a handler through
 * nullable activity references with safe calls, so a missing activity or handler turns the call
 * into a no-op, and Boolean queries then return false. Some methods first drop a null argument or
 * stop on an offline check before forwarding anything. Navigation start and end also use
 * NaviSetting: start records whether beta test mode is on in onStartedNavigationBetaModeState, and
 * end adds to the beta test count when the mode is enabled at that moment.
 */
package com.sysazo.map.manager

import android.graphics.Bitmap
import com.google.gson.JsonObject
import com.sysazo.components.common.location.NTCoordinateRegion
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.common.location.NTGeoRect
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureErrorType
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData
import com.sysazo.components.map3.render.manager.turnrestriction.NTTurnRestrictionVehicleParam
import com.sysazo.components.map3.type.MapPosition
import com.sysazo.components.positioning.location.NTPositioningData
import com.sysazo.components.routesearch.route.NTRouteSummary
import com.sysazo.consts.DataProvider
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type.SettingItems
import com.sysazo.local.navitimetruck.ui.fragment.vehicle.CarTypeUtil
import com.sysazo.map.MapContext
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.contents.RouteDetailDataHelper
import com.sysazo.map.helper.type.MapFavoriteData
import com.sysazo.map.helper.type.MapSpotPinData
import com.sysazo.map.helper.type.MapSpotPointData
import com.sysazo.map.helper.type.TrafficSpotData
import com.sysazo.map.marker.widget.BreakSpotMarker
import com.sysazo.map.marker.widget.SelectInterchangePointMarker
import com.sysazo.map.route.disasteralert.DisasterAlertRouteInfo
import com.sysazo.map.route.roadalert.RoadAlertGPInfo
import com.sysazo.map.route.search.RouteInfo
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.util.OfflineUtils
import com.sysazo.util.TimeConverter
import logging.AppLog

/**
 * Open so that subclasses can override the five route search notifications, which are the only
 * open members here.
 */
open class ContentsManager constructor(mapContext: MapContext) : AbstractManager(mapContext) {

    /** アクティビティ */
    private val mapActivity = mapContext.mapActivity as IMapActivity?

    /** 設定画面を指定した項目を表示して起動. */
    fun showSettingItem(settingItems: SettingItems?, rightSlideAnimeInNeed: Boolean = false) {
        // Both arguments are forwarded unchanged, including a null settingItems; the animation
        // flag defaults to false.
        mapActivity?.settingActionHandler?.showSettingWithItem(settingItems, rightSlideAnimeInNeed)
    }

    /** ドロワーのトグル. */
    fun drawerToggle() {
        mMapContext.mapActivity?.actionHandler?.drawerToggle()
    }

    /**
     * 通行規制有向リンクの設定パラメータを返す
     * @return 通行規制設定パラメータ
     */
    fun getTurnRestrictionVehicleParam(): NTTurnRestrictionVehicleParam? {
        // Yields null when the activity, dataManager or truck is missing; the `return` inside let
        // exits the whole method, so the let block itself never produces the value.
        return mMapContext.mapActivity?.dataManager?.truck?.let {
            // carType is converted with toInt() before being mapped to the turn-restriction car
            // type.
            val carType = CarTypeUtil.convertTurnRestrictionCarType(it.carType.toInt())
            // The truck's length goes through ceilDiv10.
            val length = TimeConverter.ceilDiv10(it.length)
            // maxCapacity is passed on as the weight without conversion, unlike the length.
            val weight = it.maxCapacity
            return NTTurnRestrictionVehicleParam(carType, length, weight)
        }
    }

    /** 案内再開確認表示を終了. */
    fun hideNewRouteConfirmMap(): Boolean {
        // Returns false when the activity or routeActionHandler is missing, so callers read that
        // case as "nothing was hidden".
        return mMapContext.mapActivity?.routeActionHandler?.hideNewRouteConfirmMap() ?: false
    }

    /** 案内停止ポップアップが表示中か */
    fun isNavigationPausingContentsShown(): Boolean {
        // Answers through isViaDestinationArrivedPauseShowing; notifyStartedRestorationRouteSearch
        // relies on this result to decide whether to close the drawer.
        return mMapContext.mapActivity?.routeActionHandler?.isViaDestinationArrivedPauseShowing() ?: false
    }

    /** トップ画面が表示中か. */
    fun isTopShowing():Boolean{
       // Returns false when the activity or actionHandler is missing.
       return mMapContext.mapActivity?.actionHandler?.isTopShowing() ?: false
    }

    /** 天気地図の表示中判定 */
    fun isWeatherMapShowing() : Boolean {
        // Returns false when the activity or actionHandler is missing.
        return mMapContext.mapActivity?.actionHandler?.isWeatherMapShowing() ?: false
    }

    /** 休憩マーカークリック通知処理を通知する. */
    fun notifyBreakSpotClicked(marker: BreakSpotMarker) {
        mapActivity?.mapEventHandler?.onClickBreakSpotMarker(marker)
    }

    /** 地図の位置が変更されたことを通達する. */
    fun notifyChangeMapPosition(geoRect: MapPosition?) {
        // The parameter is a MapPosition despite its name and may be null; it is forwarded
        // unchanged.
        mapActivity?.mapEventHandler?.onPositionChanged(geoRect)
    }

    /**
     * 災害アラートアイコンクリックされたことを通知する.
     * @param routeInfo 押下されたアラート
     */
    fun notifyDisasterAlertMarkerClicked(routeInfo: DisasterAlertRouteInfo) {
        mapActivity?.mapEventHandler?.onClickDisasterAlertMarker(routeInfo)
    }

    /**
     * 他ルートが選択されたことを通知する。
     * @param route_id 他ルート
     * */
    fun notifyDisasterAlertRouteClicked(route_id: Int) {
        mapActivity?.mapEventHandler?.onSelectDisasterAlertRoute(route_id)
    }

    /**
     * 運転開始を通知する。
     * */
    fun notifyDriving() {
        mapActivity?.mapEventHandler?.notifyDriving()
    }

    /** GeoJSONの解析終了を通知する. */
    fun notifyEndParse(
            boundingBox: NTGeoRect?,
            propertyMap: JsonObject?,
            fileName: String?
    ) {
        // All three values may be null and are forwarded as they are, without checks.
        mapActivity?.mapEventHandler?.notifyEndParse(boundingBox, propertyMap, fileName)
    }

    /**
     * ナビ開始後ナビを終了する時に呼ばれる.
     */
    fun notifyEndedNavigation() {
        // フッターボタンの表示.
        mMapContext.mapActivity?.actionHandler?.also { actionHandler ->
            actionHandler.showFooterBtn()
        }
        // ベータテストモードの場合はナビ終了回数を加算する.
        mMapContext.let {
            // The setting is fetched on each call, and the count rises only if beta test is
            // enabled now; onStartedNavigationBetaModeState is not consulted here.
            val naviSetting = NaviSetting.getInstance(it)
            if (naviSetting.isBetaTestEnabled) {
                naviSetting.addBetaTestNavigationEndedCount()
            }
        }
    }

    /** GeoJSONの解析エラーを通知する. */
    fun notifyErrorParse(
            errorType: NTGeoJsonFigureErrorType?,
            fileName: String?
    ) {
        mapActivity?.mapEventHandler?.notifyErrorParse(errorType, fileName)
    }

    /**
     * 見積もり休憩マーカークリック通知処理を通知する.
     */
    fun notifyEstimateStayMarkerClicked(spotCode: Int) {
        mapActivity?.mapEventHandler?.onClickEstimateStayMarker(spotCode)
    }

    /** 地図のグルーピングされたマップスポットの地名クリック通知処理を通知する. */
    fun notifyGroupedMapSpotLetteringClick(mapSpotList: List<NTMapSpotData>, region: NTCoordinateRegion?) {
        // A null region drops the whole event, while an empty mapSpotList is still forwarded.
        if (region == null) return
        mapActivity?.mapEventHandler?.onClickGroupedMapSpotLettering(mapSpotList, region)
    }

    /** 料金表の乗り降りポイントマーカークリック通知処理を通知する. */
    fun notifyInterchangePointClicked(marker: SelectInterchangePointMarker?) {
        // A null marker is forwarded, not filtered.
        mapActivity?.mapEventHandler?.onClickInterchangePoint(marker)
    }

    /** NTPositioningDataの変更通知. */
    fun notifyLocationChanged(positioningData: NTPositioningData?) {
        mapActivity?.mapEventHandler?.onLocationChanged(positioningData)
    }

    /**
     * 地図上の長押し処理を通知する.
     */
    fun notifyMapLongPressed(geoLocation: NTGeoLocation?) {
        // A null location drops the long press, whereas notifyMapSinglePressed forwards a null
        // location.
        if (geoLocation == null) return
        mapActivity?.mapEventHandler?.onLongPress(geoLocation)
    }

    /** 地図のモードタブ選択通知処理を通知する.
     * @param tabIndex 選択されたタブのindex */
    fun notifyMapModeTabSelected(tabIndex: Int) {
        mapActivity?.mapEventHandler?.onSelectMapModeTab(tabIndex)
        // The log line is written even when no event handler received the selection.
        AppLog.log("notifyMapModeTabSelected index=%d", tabIndex)
    }

    /**
     * 地図上のタップ処理を通知する.
     * @param geoLocation タップされた座標
     */
    fun notifyMapSinglePressed(geoLocation: NTGeoLocation?) {
        mapActivity?.mapEventHandler?.onSinglePress(geoLocation)
    }

    /**
     * 地図のマップスポット地名クリック通知処理を通知する.
     */
    fun notifyMapSpotLetteringClick(mapSpot: NTMapSpotData) {
        mapActivity?.mapEventHandler?.onClickMapSpotLettering(mapSpot)
    }

    /**
     * 地図のスクロール開始通知
     * @return true: イベントを処理した / false: イベントを処理しなかった
     */
    fun notifyMapStartTouchScroll(): Boolean {
        // Returns false when there is no handler, so the caller treats the scroll start as
        // unhandled.
        return mapActivity?.mapEventHandler?.onStartTouchScroll() ?: false
    }

    /**
     * ルート検索のキャンセルを通知する.
     */
    open fun notifyMasterRouteSearchCancel() {
        mapActivity?.mapEventHandler?.onCancelRouteSearch()
    }

    /**
     * ルート検索結果を通知する. */
    open fun notifyMasterRouteSearchComplete(routeInfo: RouteInfo) {
        // アプリ独自の、ルート詳細データ生成
        val detailDataHelper = RouteDetailDataHelper(mMapContext, routeInfo)
        // The result list is built from mMapContext and routeInfo even when no activity is present
        // to receive it.
        val routeResultDataList = detailDataHelper.createRouteResultDataList()

        // The list is paired with the search tag of the same routeInfo so the receiver can match
        // the result to its search.
        mapActivity?.mapEventHandler?.onCompleteRouteResult(routeInfo.getRouteSearchTag(), routeResultDataList)
    }

    /**
     * ルート検索のエラーを通知する.
     */
    open fun notifyMasterRouteSearchError() {
        mapActivity?.mapEventHandler?.onErrorRouteSearch()
    }

    /**
     * ルート検索の失敗を通知する.
     */
    open fun notifyMasterRouteSearchFailure() {
        mapActivity?.mapEventHandler?.onFailureRouteSearch()
    }

    /**
     * ルート検索開始を通知する.
     */
    open fun notifyMasterRouteSearchStart() {
        mapActivity?.mapEventHandler?.onStartRouteSearch()
    }

    /**
     * マイスポットクリック通知処理を通知する.
     */
    fun notifyMySpotClicked(mapMySpot: MapFavoriteData?) {
        // A null spot ends the call before any handler is looked up.
        mapMySpot ?: return
        mapActivity?.mapEventHandler?.onClickMySpot(mapMySpot)
    }

    /**
     * 案内再開確認表示を通達する.
     * */
    fun notifyNewRouteShown(distance: Int, toOriginalRoute: Boolean) {
        // Calls update on the confirmation map; showNewRouteConfirmMap calls show with the same
        // arguments.
        mapActivity?.routeActionHandler?.updateNewRouteConfirmMap(distance, toOriginalRoute)
    }

    /** 予定ルートの削除通達. */
    fun notifyNewRouteDeleted() {
    }

    /**
     * ナビ一時停止時に呼ばれる.
     */
    fun notifyPauseNavigation() {
        // フッターボタン表示.
        mMapContext.mapActivity?.actionHandler?.also { actionHandler ->
            actionHandler.showFooterBtn()
        }
    }

    /** リアルタイム更新時刻クリック. */
    fun notifyRealtimeUpdateTimeViewClicked() {
        mapActivity?.mapEventHandler?.onClickRealtimeUpdateTimeView()
    }

    /**
     * 通行止めアイコンクリックされたことを通知する.
     * @param routeInfo 押下された通行止め
     */
    fun notifyRoadAlertMarkerClicked(routeInfo: RoadAlertGPInfo) {
        mapActivity?.mapEventHandler?.onClickRoadAlertMarker(routeInfo)
    }

    /**
     * ルートクリック通知処理を通知する.
     */
    fun notifyRouteClicked(routeId: NTRouteSummary.RouteSearchIdentifier?) {
        // A null route identifier ends the call without notifying.
        routeId ?: return
        mapActivity?.mapEventHandler?.onSelectRoute(routeId)
    }

    /** 地図のスクロール状態変更通知処理 */
    fun notifyScrollStatusChanged(scrollStart: Boolean) {
        mapActivity?.mapEventHandler?.onScrollStatusChanged(scrollStart)
    }

    /**
     * 設定画面でMapActivityのrefreshを通知する.
     */
    fun notifyShowingSettingPageRefresh() {
        mapActivity?.settingActionHandler?.refreshShowingPageItems()
    }

    /** 地図のスナップショット取得通知処理 */
    fun notifySnapShot(bitmap: Bitmap?) {
        mapActivity?.mapEventHandler?.notifySnapShot(bitmap)
    }

    /**
     * マップスポットピンクリック通知処理を通知する.
     */
    fun notifySpotPinClicked(mapSpotPinData: MapSpotPinData?) {
        mapActivity?.mapEventHandler?.onClickSpotPin(mapSpotPinData)
    }

    /**
     * マップスポット地点クリック通知処理を通知する.
     */
    fun notifySpotPointClicked(mapSpotPointData: MapSpotPointData?) {
        mapActivity?.mapEventHandler?.onClickSpotPoint(mapSpotPointData)
    }

    /**
     * ナビ開始時に呼ばれる。
     */
    fun notifyStartedNavigation() {
       // 地図を表示
        mMapContext.mapActivity?.actionHandler?.also { actionHandler ->
            actionHandler.showMap(false)
        }
        // ナビ開始時のベータテストモード状態を保持する.
        mMapContext.let {
            // Stores whether beta test mode is on when navigation starts, for later reads of
            // onStartedNavigationBetaModeState.
            val naviSetting = NaviSetting.getInstance(mMapContext)
            onStartedNavigationBetaModeState = naviSetting.isBetaTestEnabled
        }
    }

    /** ルート復元処理中の通知を通達する.  */
    fun notifyStartedRestorationRouteSearch() {
        // ドロワーを閉じる
        mMapContext.let {
            // When the pause popup is showing, neither step runs; otherwise the drawer is closed
            // and then the map is shown.
            if (!isNavigationPausingContentsShown()) {
                it.mapActivity?.actionHandler?.drawerClose()
                it.mapActivity?.actionHandler?.showMap(false)
            }
        }
    }

    /**
     * 運転停止を通知する。
     * */
    fun notifyStoppingDrive() {
        mapActivity?.mapEventHandler?.notifyStoppingDrive()
    }

    /**
     * 渋滞スポットポイントクリック通知処理を通知する.
     */
    fun notifyTrafficPointClicked(data: TrafficSpotData?) {
        mapActivity?.mapEventHandler?.onClickTrafficSpotPoint(data)
    }

    /**
     * 地図の左マージンを更新する.
     */
    fun notifyUpdateMapMarginLeft(mapWidth: Int) {
        // Does nothing when MapFragmentHelper.find returns null.
        MapFragmentHelper.find(mMapContext.mapActivity)?.updateMapMarginLeft(mapWidth)
    }

    /** 周辺検索地図を表示する. */
    fun showAroundSearchMapFragment(geoLocation: NTGeoLocation?) {
        // The offline check runs before the null check, so a null location while offline still
        // shows the offline error.
        if (OfflineUtils.showOfflineErrorIfNeeded(mMapContext)) return
        if (geoLocation == null) return
        // The spot handler is read from mMapContext.mapActivity at call time, not from the cached
        // mapActivity.
        mMapContext.mapActivity?.spotActionHandler?.also { spotActionHandler ->
            spotActionHandler.showAroundSearchMap(geoLocation, false)
        }
    }

    /** 地図を表示する. */
    fun showMap() {
        // Uses the same showMap(false) call as notifyStartedNavigation and
        // notifyStartedRestorationRouteSearch.
        mMapContext.mapActivity?.actionHandler?.also { actionHandler ->
            actionHandler.showMap(false)
        }
    }

    /**
     * 新しいルートに変更するかの確認表示を通達する.
     * */
    fun showNewRouteConfirmMap(distance: Int, toOriginalRoute: Boolean) {
        // Reads the route handler from mMapContext.mapActivity at call time, unlike
        // notifyNewRouteShown, which uses the cached mapActivity.
        mMapContext.mapActivity?.routeActionHandler?.showNewRouteConfirmMap(distance, toOriginalRoute)
    }

    /**
     * SAPA詳細へ遷移する
     * @param sapaId SAPA ID
     */
    fun showSapaDetail(sapaId: Int) {
        //　オフラインチェック.
        if (OfflineUtils.showOfflineErrorIfNeeded(mapActivity as MapActivity?)) {
            // After the offline error is shown, no spot code is built and no detail is requested.
            return
        }
        // Zero-pads to a width of 11 characters, for example 123 becomes "00000000123"; a negative
        // id keeps its sign within the width, so -123 becomes "-0000000123".
        val paddedSapaId = "%011d".format(sapaId)
        // The padded id is turned into a spot code under the SYSAZO data provider.
        val spotCode = DataProvider.SYSAZO.createSpotCode(paddedSapaId)
        // The second argument of showDetailPreparation is always null from this path.
        mapActivity?.spotActionHandler?.showDetailPreparation(spotCode, null)
    }

    /** ベータモードのナビ開始状態取得**/
    var onStartedNavigationBetaModeState: Boolean = false

    override fun init() {
    }
}
