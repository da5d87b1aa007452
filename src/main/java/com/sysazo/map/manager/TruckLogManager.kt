/*
 * Draws truck logs on the map as GeoJSON figures with stay-point markers, and keeps each log under
 * a string key in conditionsMap. addTruckLog registers this object as the parse listener and adds
 * the figure. The parse callbacks map the returned condition back to its key and pass the result
 * to contentsManager, and onLoadLineInfoList picks the line style from road_category.
 * notifyChangeMapPosition rebuilds the two shared line styles when the zoom changes the width.
 * setupTruckLogMapConfig saves the map state before changing it for content display, and
 * restoreMapConfig brings that state back while keeping the content view for the next setup.
 */
package com.sysazo.map.manager

import com.google.gson.JsonObject
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.common.location.NTGeoRect
import com.sysazo.components.map3.annimation.NTAnimationOption
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureCondition
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureErrorType
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureLineInfo
import com.sysazo.components.map3.type.MapPosition
import com.sysazo.local.navitimetruck.ui.fragment.trucklog.helper.TruckLogHelper
import com.sysazo.map.MapContext
import com.sysazo.map.helper.MapSettingsHelper
import com.sysazo.map.marker.MapMarkerType
import com.sysazo.map.marker.MapMarkerUtils
import com.sysazo.map.marker.widget.EstimateStayMarker
import com.sysazo.map.setting.MapSetting
import com.sysazo.util.RouteStyleUtils

/**
 * TruckLog描画に関するクラス.
 */
class TruckLogManager(mapContext: MapContext) : AbstractManager(mapContext),
    AbstractMapManager.GeoJsonFigureParseListener {

    // 滞在点への移動アニメーション
    private val moveAnimation = NTAnimationOption(
        500,
        NTAnimationOption.NTAnimationInterpolatorType.LINEAR
    )

    // 地図コントロール
    private val mapManager: MapManager? = mMapContext.mapManager

    // 高速道路の線情報
    private lateinit var highwayLineInfo: NTGeoJsonFigureLineInfo
    // 一般道の線情報
    private lateinit var ordinaryLineInfo: NTGeoJsonFigureLineInfo
    // 線幅
    private var lineWidth = 20f

    // 地図設定
    // ズーム
    private var mapZoom = -1f
    // 傾き
    private var mapTilt = -1f
    // 回転
    private var mapDirection = -1f
    // 追従
    private var isMapTracking = false
    // 中心位置
    private var mapCenterLocation: NTGeoLocation = NTGeoLocation()
    // 自車の掃引軌跡表示
    private var isSweptPathVisible = false
    // ランドマーク
    private var isLandmarkVisible = false
    // 規制情報
    private var isRegulationVisible = false
    // 目的地方向線
    private var isDestinationDirectionLineEnabledForRestore = false
    // 配色
    private var restorePaletteMode = NTMapDataType.NTDayNightMode.AUTOMATIC

    // コンテンツ表示時の地図設定
    // ズーム
    private var contentsZoom = -1f
    // 中心位置
    private var contentsCenterLocation: NTGeoLocation = NTGeoLocation()

    /**
     * Set by onStartParse for a registered condition and read by onEndParse. All keys share these
     * two fields, so they hold the values from the latest started parse.
     */
    private var geoRect: NTGeoRect? = null
    private var property: JsonObject? = null

    // キーごとのGeoJSON図形条件
    private val conditionsMap =
        LinkedHashMap<String, NTGeoJsonFigureCondition>()

    var condition: NTGeoJsonFigureCondition? = null

    /**
     * Must run before notifyChangeMapPosition or onLoadLineInfoList, because both use these
     * lateinit fields. The first styles are built with the initial width of 20.
     */
    override fun init() {
        highwayLineInfo = NTGeoJsonFigureLineInfo(
            RouteStyleUtils.createFriendsTollRouteStyles(
                mMapContext,
                lineWidth
            )
        )
        ordinaryLineInfo = NTGeoJsonFigureLineInfo(
            RouteStyleUtils.createFriendsNormalRouteStyles(
                mMapContext,
                lineWidth
            )
        )
    }

    fun isExistsTruckLogCondition(key: String): Boolean {
        return conditionsMap.containsKey(key)
    }

    /**
     * TruckLogのリスト追加.
     */
    @Synchronized
    fun addTruckLog(
        key: String,
        geoJson: String,
        list: ArrayList<Map<String, Double>>?,
        isGuest: Boolean? = null,
    ) {
        // A duplicate key is ignored, and its existing figure and markers stay as they are.
        if (conditionsMap.containsKey(key)) {
            return
        }

        // The condition is stored only after addGeoJsonFigure returns. Any callback that arrives
        // before then fails the containsValue checks and is ignored.
        mapManager?.setGeoJsonFigureParseListener(this)
        // If mapManager is null or the add returns null, nothing is registered and no markers are
        // created.
        val addConditions = mapManager?.addGeoJsonFigure(geoJson) ?: return
        conditionsMap[key] = addConditions
        // The marker type depends on the whole list and the index. A missing coordinate becomes
        // 0.0, and each marker keeps the key so that removal and visibility changes can find it.
        list?.forEachIndexed { index, it ->
            val type = TruckLogHelper().calcStayPointMarkerType(list, index)
            val latitude = it["latitude"] ?: 0.0
            val longitude = it["longitude"] ?: 0.0
            val markerManager = MapMarkerUtils.createStayPointMarker(
                mMapContext, key, type, NTGeoLocation(latitude, longitude),
                index,
                isGuest
            )
            mMapContext.markerManager?.addMarker(markerManager)
        }
    }

    /**
     * TruckLogのリスト削除.
     */
    @Synchronized
    fun removeTruckLog(key: String) {
        if (!conditionsMap.containsKey(key)) {
            return
        }
        // Removes the figure first and then the key. Stay markers whose key matches are removed
        // after that.
        mapManager?.removeGeoJsonFigure(conditionsMap[key])
        conditionsMap.remove(key)

        // The list is copied, so removing markers does not change the collection being iterated.
        mMapContext.markerManager?.getMarkerList(MapMarkerType.ESTIMATE_STAY_POINT)?.toList()
            ?.forEach {
                if (it is EstimateStayMarker) {
                    if (it.key == key) {
                        mMapContext.markerManager?.removeMarker(it)
                    }
                }
            }
    }

    /**
     * TruckLogの条件のみ削除.
     */
    @Synchronized
    fun removeTruckLogCondition(key: String) {
        // Drops only the key, and the figure and markers stay on the map. Later parse callbacks
        // for that condition are then ignored.
        conditionsMap.let {
            if (!it.containsKey(key)) return
            it.remove(key)
        }
    }

    /**
     * リストのTruckLog全削除.
     */
    fun removeTruckLogAll() {
        // The keys are copied because removeTruckLog changes the map. This method is not
        // synchronized, so each removal takes the lock on its own.
        conditionsMap.toMap().keys.forEach { key ->
            removeTruckLog(key)
        }
    }

    /**
     * リストのTruckLog全非表示.
     */
    fun hideTruckLogAll() {
        // Hides each log but keeps its key, so setTruckLogVisible can show it again.
        conditionsMap.toMap().forEach { key ->
            setTruckLogVisible(key.key, false)
        }
    }

    /**
     * TruckLogの表示切替.
     */
    @Synchronized
    fun setTruckLogVisible(key: String, isVisible: Boolean) {
        if (!conditionsMap.containsKey(key)) {
            return
        }
        // Visibility is set on the figure condition and on every stay marker with the same key.
        conditionsMap[key]?.isVisible = isVisible
        mMapContext.markerManager?.getMarkerList(MapMarkerType.ESTIMATE_STAY_POINT)?.toList()
            ?.forEach {
                if (it is EstimateStayMarker) {
                    if (it.key == key) {
                        it.isVisible = isVisible
                    }
                }
            }
    }

    /**
     * Moves the map to a MapPosition built from the location and fixed values, using the linear
     * moveAnimation.
     */
    fun setCenterStayPoint(geoLocation: NTGeoLocation) {
        mapManager?.move(
            MapPosition(
                geoLocation,
                10f,
                0f,
                0f,
                0f
            ), moveAnimation, null
        )
    }

    override fun onStartParse(
        conditions: NTGeoJsonFigureCondition?,
        geoRect: NTGeoRect?,
        property: JsonObject?
    ) {
        // Conditions that no key holds are ignored, so parses from other figures do not overwrite
        // geoRect and property.
        if (!conditionsMap.containsValue(conditions)) {
            return
        }
        this.property = property
        this.geoRect = geoRect
    }

    override fun onEndParse(conditions: NTGeoJsonFigureCondition?) {
        // Finds the key by its value using a copy. If one condition sits under several keys, each
        // of those keys is notified with the saved geoRect and property.
        val map = conditionsMap.toMap()
        if (!map.containsValue(conditions)) {
            return
        }
        map.forEach { (key, condition) ->
            if (condition == conditions) {
                mMapContext.contentsManager?.notifyEndParse(geoRect, property, key)
            }
        }
    }

    override fun onErrorParse(
        conditions: NTGeoJsonFigureCondition?,
        errorType: NTGeoJsonFigureErrorType?
    ) {
        // Uses the same value lookup as onEndParse and forwards the error type for each matching
        // key.
        val map = conditionsMap.toMap()
        if (!map.containsValue(conditions)) {
            return
        }
        map.forEach { (key, condition) ->
            if (condition == conditions) {
                mMapContext.contentsManager?.notifyErrorParse(errorType, key)
            }
        }
    }

    override fun onLoadLineInfoList(
        conditions: NTGeoJsonFigureCondition?,
        property: JsonObject?
    ): List<NTGeoJsonFigureLineInfo>? {
        // Returning null is also the result for a missing road_category.
        if (!conditionsMap.containsValue(conditions)) {
            return null
        }
        val categoryRes = property?.get("road_category") ?: return null
        // If isNotExpressOrFerry is true for the category, the ordinary style is used; otherwise
        // the toll style is used. All figures share the two instances, so later width changes
        // reach every figure.
        val info = if (RouteStyleUtils.isNotExpressOrFerry(categoryRes.asInt)) {
            ordinaryLineInfo
        } else {
            highwayLineInfo
        }
        return listOf(info)
    }

    fun notifyChangeMapPosition(mapPosition: MapPosition) {
        // The styles are rebuilt only when the width changes. A zoom step that maps to the same
        // width leaves them untouched.
        val width = RouteStyleUtils.getRouteWidth(mMapContext, mapPosition.getZoom())
        if (lineWidth != width) {
            lineWidth = width
            ordinaryLineInfo.setStrokeStyleList(
                RouteStyleUtils.createFriendsNormalRouteStyles(
                    mMapContext,
                    lineWidth
                )
            )
            highwayLineInfo.setStrokeStyleList(
                RouteStyleUtils.createFriendsTollRouteStyles(
                    mMapContext,
                    lineWidth
                )
            )
        }
    }

    /**
     * TruckLogコンテンツ表示時の地図設定.
     */
    fun setupTruckLogMapConfig() {
        /* 表示前状態を保存する */
        mapManager?.apply {
            // Saves the current camera and tracking state so restoreMapConfig can bring it back.
            mapZoom = this.zoom
            mapTilt = this.tilt
            mapDirection = this.direction
            mapCenterLocation = this.centerLocation
            isMapTracking = this.isTracking
        }
        // A missing manager saves false, so the later restore turns the feature off.
        isSweptPathVisible = mMapContext.myLocationManager?.sweptPathVisible ?: false
        isLandmarkVisible = mMapContext.mapManager?.isLandmarkEnabled() ?: false
        isRegulationVisible = MapSetting.getInstance(mMapContext).isMapRegulationInfoEnabled

        /* 表示用の設定に書き換える */
        // ズームレベル等を更新し、コンテンツの中心位置にセンタリングする
        if (contentsZoom != -1f) {
            mapManager?.setZoom(contentsZoom, false)
        }
        mapManager?.setDirection(0f, false)
        mapManager?.setTilt(0f, false)
        mapManager?.let { manager ->
            if (contentsCenterLocation.existValue()) {
                manager.setCenterLocation(contentsCenterLocation, false)
            }
        }
        mapManager?.setTracking(false, false)
        mMapContext.myLocationManager?.setSweptPathVisible(false)
        mMapContext.mapManager?.setLandmarkEnabled(false)
        mMapContext.mapManager?.stopRoadRegulation()
        mMapContext.routeManager?.setRouteItemVisible(false)
        mMapContext.navigationManager?.setGuideMarkerVisible(false)
        // The current setting is saved before it is turned off.
        isDestinationDirectionLineEnabledForRestore =
            MapSetting.getInstance(mMapContext).isMapDestinationDirectionLineEnabled
        MapSettingsHelper(mMapContext).setDestinationDirectionLineEnabled(false)
        // The current palette is saved before DAY is forced.
        restorePaletteMode =
            mapManager?.paletteMode ?: NTMapDataType.NTDayNightMode.AUTOMATIC
        mapManager?.setPaletteMode(NTMapDataType.NTDayNightMode.DAY)
    }

    /* 地図設定を復元する. */
    fun restoreMapConfig() {
        mapManager?.apply {
            // Records the content view before restoring, so the next setup reopens at this zoom
            // and center.
            contentsZoom = this.zoom
            contentsCenterLocation = this.centerLocation

            // Clears any center offset before the saved position is applied.
            this.setCenterOffsetRatio(0, 0, false)
            this.setZoom(mapZoom, false)
            this.setTilt(mapTilt, false)
            this.setCenterLocation(mapCenterLocation, false)
            this.setTracking(isMapTracking, false)
            this.setDirection(mapDirection, false)
        }
        mMapContext.myLocationManager?.setSweptPathVisible(isSweptPathVisible)
        mMapContext.mapManager?.setLandmarkEnabled(isLandmarkVisible)
        // Regulation is restarted only if it was on. setup already stopped it, so nothing needs to
        // be done when it was off.
        if (isRegulationVisible) {
            mMapContext.mapManager?.startRoadRegulation()
        }
        // Route items and guide markers are always set visible here, whatever they were before
        // setup.
        mMapContext.routeManager?.setRouteItemVisible(true)
        mMapContext.navigationManager?.setGuideMarkerVisible(true)
        MapSettingsHelper(mMapContext)
            .setDestinationDirectionLineEnabled(isDestinationDirectionLineEnabledForRestore)
        mapManager?.setPaletteMode(restorePaletteMode)
    }
}
