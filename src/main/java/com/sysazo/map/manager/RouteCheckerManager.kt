/*
 * Switches the map into a route-checking view for one search result and back again. Callers hand
 * in a RoadAlertDataStore and a RouteResultItem, and setIdentifier picks the route and builds its
 * road alert markers. show then puts the start, goal and via markers, the route feature and the
 * alert markers on the map, and hide takes them off and empties the alert marker list.
 * setupMapConfig saves the palette mode in a field that restoreMapConfig later reapplies, so setup
 * must come first and the two must be paired. selectMarker works only on markers already built by
 * setIdentifier.
 */
package com.sysazo.map.manager

import androidx.core.content.ContextCompat
import app.map.MapController
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficRegulationData
import com.sysazo.components.routesearch.route.NTRouteSummary
import com.sysazo.consts.route.RouteSearchResultIdentifier
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.MapConfig
import com.sysazo.map.MapContext
import com.sysazo.map.dialog.MapDialogType
import com.sysazo.map.dialog.fragment.TrafficRegulationDialogFragment
import com.sysazo.map.feature.FeatureUtils
import com.sysazo.map.helper.MapSettingsHelper
import com.sysazo.map.marker.MapMarkerType
import com.sysazo.map.marker.widget.RoadAlertMarker
import com.sysazo.map.marker.widget.RoadAlertVICSMarker
import com.sysazo.map.route.item.RouteResultItem
import com.sysazo.map.route.roadalert.RoadAlertDataStore
import com.sysazo.map.route.roadalert.RoadAlertGPInfo
import com.sysazo.map.route.roadalert.RoadAlertInfo
import com.sysazo.map.route.roadalert.RoadAlertVICSInfo
import com.sysazo.map.setting.MapSetting
import com.sysazo.map.value.MapTrafficRegulationData
import com.sysazo.util.MemberUtils

/**
 * ルートチェッカーのマネージャー
 *
 * ［表示］
 * routeCheckerManager.setRoadAlertDataStore(roadAlertDataStore) ← RoadAlertDataStoreをセット
 * routeCheckerManager.setRouteResultItem(routeResultItem) ← RouteResultItemをセット
 * routeCheckerManager.setupMapConfig()  ← マップの状態を変更
 * routeCheckerManager.setIdentifier(it) ← ルートとRoadAlertのリストを作成
 * routeCheckerManager.show() ← 描画
 *
 * ［非表示］
 * routeCheckerManager.hide() ← 非表示
 * routeCheckerManager.restoreMapConfig() ← マップの状態を復元
 */
class RouteCheckerManager(private val mapContext: MapContext) : AbstractManager(mapContext) {

    // region 変数

    // マーカーマネージャー
    private val markerManager = mapContext.markerManager

    // フィーチャーマネージャー
    private val featureManager = mapContext.featureManager

    // マップマネージャー
    private val mapManager = mapContext.mapManager

    // RoadAlertDataStore
    private var roadAlertDataStore: RoadAlertDataStore? = null

    // RouteResultItem
    private var routeResultItem: RouteResultItem? = null

    // 選択したルート ID
    private var selectedIdentifier: NTRouteSummary.RouteSearchIdentifier? = null

    // 復元用のパレットモード
    private var paletteMode: NTMapDataType.NTDayNightMode =
        NTMapDataType.NTDayNightMode.AUTOMATIC

    // RoadAlertMarkerList
    private var roadAlertMarkerList: ArrayList<RoadAlertMarker> = ArrayList()

    /**
     * Nothing is set up here; all state arrives later through the setters.
     */
    override fun init() {}

    /**
     * VICS情報のダイアログ表示
     */
    fun showVICSRegulationDialog(vicsInfo: RoadAlertVICSInfo) {
        // The regulation type and its text resource are both required, and if either is null no
        // dialog is shown. The cause and length stay optional: a null issue resource or a null
        // distance is passed to the builder as null.
        val mapRegulationType = vicsInfo.mapRegulationType ?: return
        val regulationTextResource = vicsInfo.regulationTextResource ?: return
        val ntTrafficRegulationData = NTTrafficRegulationData.builder()
            .regulationType(mapRegulationType)
            .regulation(mapContext.getString(regulationTextResource))
            .cause(vicsInfo.issueTextRes?.let { mapContext.getString(it) })
            .roadName(vicsInfo.streetName)
            .length(vicsInfo.distance?.toString())
            .build()

        val trafficRegulationData: MapTrafficRegulationData =
            createRegulationData(ntTrafficRegulationData)
        val dialogFragment: TrafficRegulationDialogFragment =
            TrafficRegulationDialogFragment.newInstance(trafficRegulationData)
        // If the context has no dialog manager, the safe call skips showing the dialog.
        mapContext.dialogManager?.showDialog(dialogFragment, MapDialogType.TRAFFIC_REGULATION)
    }

    /**
     * @param ntTrafficRegulationData 交通規制データ
     * @return 地図用交通規制データ
     */
    private fun createRegulationData(ntTrafficRegulationData: NTTrafficRegulationData): MapTrafficRegulationData {
        MapSettingsHelper.find(mMapContext.activity)
        return MapTrafficRegulationData(ntTrafficRegulationData)
    }

    /**
     * RoadAlertの表示
     */
    fun show() {
        // The fields are copied into locals so the null checks below can smart-cast them, and if
        // any of the three is missing, show draws nothing.
        val routeResultItem = routeResultItem
        val roadAlertDataStore = roadAlertDataStore
        val selectedRoute = selectedIdentifier

        if (routeResultItem == null || roadAlertDataStore == null || selectedRoute == null) return

        // スタートマーカー表示
        routeResultItem.startMarker?.apply {
            markerManager?.addMarker(this)
        }

        // ゴールマーカー表示
        routeResultItem.getGoalMarkerMap()[selectedRoute]?.apply {
            // Goal and via markers are kept in maps keyed by route identifier, so only the
            // selected route's markers are added, each with its callout hidden first.
            this.hideCallout()
            markerManager?.addMarker(this)
        }

        // 経由地マーカー表示
        routeResultItem.getViaMarkersMap()[selectedRoute]?.forEach {
            it.hideCallout()
            markerManager?.addMarker(it)
        }

        // フィーチャーの表示
        val routeFeature =
            routeResultItem.routeResultRouteFeatureList?.first { selectedRoute == it.routeIdentifier }

        // The selected route must be in the feature list, because first throws
        // NoSuchElementException when nothing matches. Only a null list leaves routeFeature null,
        // and that null is then passed to addRoute.
        routeFeature?.apply {
            // RoadAlertを有効化
            setRoadAlertEnabled(true)
            // RoadAlert用のPaintSelectorを追加
            val paintSelectorList = FeatureUtils.createRouteCheckerRoutePaintSelector(mapContext)
            // While road alert is enabled, the route is drawn with the route-checker paint
            // selectors, and hide switches it back to the route result selectors.
            setCustomPaintSelectorList(paintSelectorList)
        }
        featureManager?.addRoute(routeFeature)


        // RoadAlertMarkerの追加
        roadAlertMarkerList.forEach {
            // This list is filled by setIdentifier, which also sets the selected identifier that
            // the guard above requires.
            markerManager?.addMarker(it)
        }

        // VICSMarkerの追加
        if (MemberUtils.isTruckPro(mapContext)) {
            // VICS markers are drawn only when MemberUtils reports a Truck Pro member, and the
            // image resource is converted with toInt for the marker.
            roadAlertDataStore.vicsInfoList(selectedRoute)?.forEach {
                // Like setIdentifier, this skips only the entry without an image. VICS markers
                // are rebuilt on every show() and removed by type in hide().
                val imageResource = it.imageResource ?: return@forEach
                val roadAlertVICSMarker =
                    RoadAlertVICSMarker(mapContext, imageResource.toInt(), it)
                markerManager?.addMarker(roadAlertVICSMarker)
            }
        }
    }

    /**
     * RoadAlertの非表示
     */
    fun hide() {
        // Unlike show, hide does not need the data store, so the alert markers are still cleared
        // when the store has been set to null.
        val routeResultItem = routeResultItem
        val selectedRoute = selectedIdentifier
        if (routeResultItem == null || selectedRoute == null) return

        // 出発地マーカーの消去
        routeResultItem.startMarker?.apply {
            markerManager?.removeMarker(this)
        }

        // 目的地マーカーの消去
        routeResultItem.getGoalMarkerMap().get(selectedRoute)?.apply {
            markerManager?.removeMarker(this)
        }

        // 経由地マーカーの消去
        routeResultItem.getViaMarkersMap().get(selectedRoute)?.forEach {
            markerManager?.removeMarker(it)
        }

        // This lookup follows the same rule as in show: a route that is not in a non-null list
        // makes first throw.
        val routeFeature =
            routeResultItem.routeResultRouteFeatureList?.first { selectedRoute == it.routeIdentifier }

        routeFeature?.apply {
            // RoadAlertを無効化
            setRoadAlertEnabled(false)
            // RoadAlert用のPaintSelectorから通常のPaintSelectorに戻す
            val paintSelectorList = FeatureUtils.createRouteResultPaintSelector(mapContext)
            setCustomPaintSelectorList(paintSelectorList)
        }
        featureManager?.removeRouteFeature(routeFeature)

        // RoadAlertMarkerの消去
        roadAlertMarkerList.forEach {
            markerManager?.removeMarker(it)
            // マーカーが選択されていた場合にフィーチャーを消去
            if (it.isSelected) {
                // selectMarker may have added a route feature for the selected alert. That feature
                // is removed here so it does not stay on the map after the markers are gone.
                it.selectedInfo?.let { info -> featureManager?.removeRouteFeature(info.routeFeature) }
            }
        }
        // Emptying the list lets the next setIdentifier call build a fresh set of markers instead
        // of adding to the old ones.
        roadAlertMarkerList.clear()

        // VICSMarkerの消去
        markerManager?.removeMarkerType(MapMarkerType.ROAD_ALERT_VICS)
    }

    /**
     * ルートの設定する
     * @param identifier 選択したルートのID
     */
    fun setIdentifier(identifier: RouteSearchResultIdentifier) {
        // Markers are appended without clearing, so hide() must run before this is called again or
        // markers duplicate. A GP info without defaultMarkerResource is skipped, and later
        // entries still get a marker.
        selectedIdentifier = identifier.identifier

        // RoadAlertMarkerの作成
        this.roadAlertDataStore?.gpInfoList(identifier.identifier)
            ?.forEach { roadAlertGPInfo ->
                val defaultIconRes =
                    roadAlertGPInfo.defaultMarkerResource ?: return@forEach
                val roadAlertMarker =
                    RoadAlertMarker(mapContext, defaultIconRes, roadAlertGPInfo)
                // Markers are only created here, and show is what puts them on the map.
                roadAlertMarkerList.add(roadAlertMarker)
            }
    }

    /**
     * RoadAlertの情報が存在するかどうか
     * @param identifier RouteSearchIdentifier
     * @return 情報の有無
     */
    fun isExistRoadAlert(identifier: NTRouteSummary.RouteSearchIdentifier?): Boolean {
        // A null identifier or a missing store counts as no alerts. Only a non-empty GP list
        // returns true, so a store that returns an empty list gives false.
        if (identifier == null) return false
        val gpInfoList = this.roadAlertDataStore?.gpInfoList(identifier)
        if (gpInfoList != null && gpInfoList.size > 0) return true
        return false
    }

    fun getRoadAlertGpInfoList(identifier: NTRouteSummary.RouteSearchIdentifier): List<RoadAlertGPInfo> {
        // A missing store yields a new empty list instead of null, so callers can iterate over the
        // result without checks.
        return this.roadAlertDataStore?.gpInfoList(identifier) ?: ArrayList()
    }

    fun getAlertInfoList(identifier: NTRouteSummary.RouteSearchIdentifier): List<RoadAlertInfo> {
        // This uses the same empty-list fallback as the GP getter, here for the alert info list.
        return this.roadAlertDataStore?.alertInfoList(identifier) ?: ArrayList()
    }

    /**
     * 選択したMarkerの情報を設定する
     * @param selectedInfo 選択したInfoデータ
     * @param isChangeZoomLevel ズームレベルを変更するかどうか
     */
    fun selectMarker(selectedInfo: RoadAlertInfo, isChangeZoomLevel: Boolean) {
        // 選択状態のマーカー
        val selectedMarker =
            roadAlertMarkerList.find { it.gpInfo.gpIndex == selectedInfo.gpIndex } ?: return

        // アイコンの更新
        roadAlertMarkerList.forEach {
            // Markers are matched by gpIndex, and if none matches, the method has already returned
            // without changing anything. Otherwise every marker is reset and every alert feature
            // is removed, so only the selected alert's feature stays on the map.
            it.setDefaultIcon()
            // フィーチャーの更新
            it.gpInfo.roadAlertInfoList.forEach {
                featureManager?.removeRouteFeature(it.routeFeature)
            }
        }

        // 選択状態にする
        selectedMarker.setSelectedIcon(selectedInfo.type)

        // フィーチャーの追加
        featureManager?.addRoute(selectedInfo.routeFeature)

        // The camera pans to the marker with animation, and any zoom change waits until the pan
        // ends. A cancelled pan leaves the zoom unchanged, because onAnimationCancel does nothing.
        mapManager?.setCenterLocation(selectedMarker.location,
            true, object : MapController.AnimationListener {
                override fun onAnimationStart() {}
                override fun onAnimationEnd() {
                    // When requested, the zoom is set to the value at index 6 of ZOOM_TABLE.
                    if (isChangeZoomLevel) mapManager.setZoom(MapConfig.ZOOM_TABLE[6], true)
                }

                override fun onAnimationCancel() {}
            })
    }

    /**
     * RoadAlertDataStoreの格納
     * @param roadAlertDataStore RoadAlertDataStore
     */
    fun setRoadAlertDataStore(roadAlertDataStore: RoadAlertDataStore?) {
        // Passing null makes show draw nothing and makes both list getters return empty lists.
        this.roadAlertDataStore = roadAlertDataStore
    }

    /**
     * 経路検索結果の設定
     * @param routeResultItem RouteResultItem
     */
    fun setRouteResultItem(routeResultItem: RouteResultItem?) {
        // Passing null makes both show and hide return early.
        this.routeResultItem = routeResultItem
    }

    /**
     * マップの設定初期化処理
     */
    fun setupMapConfig() {
        // The current palette mode is saved before DAY is forced, and AUTOMATIC is saved when
        // there is no map manager. A second call before restoreMapConfig would save DAY instead of
        // the user's mode.
        paletteMode = mapManager?.paletteMode ?: NTMapDataType.NTDayNightMode.AUTOMATIC
        mapManager?.setPaletteMode(NTMapDataType.NTDayNightMode.DAY)
        // The map is tinted with the route checker filter color from resources, and
        // restoreMapConfig clears that filter.
        mapManager?.setMapFilterColor(
            ContextCompat.getColor(
                mapContext,
                R.color.route_checker_map_filter
            )
        )
        // The swept path, landmarks and road regulation are turned off while checking, and
        // restoreMapConfig turns them back on according to the stored settings.
        mapContext.myLocationManager?.setSweptPathVisible(false)
        mapManager?.setLandmarkEnabled(false)
        mapManager?.stopRoadRegulation()

    }

    /**
     * マップ設定の復元
     */
    fun restoreMapConfig() {
        // Apart from the palette mode, which comes from the saved field, the restored values are
        // read from the stored MapSetting and not from the state before setup.
        val mapSetting = MapSetting.getInstance(mMapContext)
        mapManager?.setPaletteMode(paletteMode)
        mapManager?.clearMapFilterColor()
        mapContext.myLocationManager?.setSweptPathVisible(mapSetting.isMapSweptPathEnabled)
        mapManager?.setLandmarkEnabled(mapSetting.isMapLandmarkEnabled)
        // Road regulation is restarted only when the setting enables it; otherwise it stays
        // stopped after setup.
        if (mapSetting.isMapRegulationInfoEnabled)
            mapManager?.startRoadRegulation()
    }
}
