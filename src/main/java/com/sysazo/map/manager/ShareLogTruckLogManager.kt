/*
 * Draws shared truck logs on the map as GeoJSON figures and switches the map between a sharing
 * view and the user's normal view. addTruckLog passes each GeoJSON string to MapManager and stores
 * the returned figure condition under its log key in a map held by the companion object, so every
 * instance sees the same entries. MapManager then calls the parse listener methods, which act only
 * on conditions found in that map. They pick a line style by road category and forward parse
 * results, with the key, to the contents manager. setupMapConfig saves the current map state
 * before applying the sharing view, and restoreMapConfig saves the sharing zoom and center before
 * putting the earlier state back, so the two are called as a pair.
 */
package com.sysazo.map.manager

import com.google.gson.JsonObject
import com.sysazo.components.common.location.NTCoordinateRegion
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.common.location.NTGeoRect
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureCondition
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureErrorType
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureLineInfo
import com.sysazo.components.map3.type.MapPosition
import com.sysazo.contents.data.internal.trucklog.TruckLogDetailData
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.helper.ShareLogTruckLogHelper
import com.sysazo.map.MapContext
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapSettingsHelper
import com.sysazo.map.setting.MapSetting
import com.sysazo.util.RouteStyleUtils

class ShareLogTruckLogManager(
    mapContext: MapContext
) : AbstractManager(mapContext), AbstractMapManager.GeoJsonFigureParseListener {

    companion object {
        private const val JSON_OBJECT_ROAD_CATEGORY = "road_category"
        private const val NO_ANIMATION = false

        /**
         * This map lives in the companion object, so its entries outlive any one manager instance
         * and all instances share them. LinkedHashMap keeps insertion order, which sets the
         * iteration order in hideTruckLogAll and the parse callbacks.
         */
        private val conditionMap: MutableMap<String, LogInfo> = LinkedHashMap()
    }

    /**
     * Resolved on first access and reused after that; if mapContext.mapManager is null at that
     * moment, every later call sees null and the map operations are skipped.
     */
    private val mapManager: MapManager? by lazy { mapContext.mapManager }

    /**
     * notifyChangeMapPosition compares against this width, so styles are rebuilt only when the
     * zoom-derived width differs.
     */
    private var lineWidth: Float = 20.0f
    /**
     * The same object is returned for every ordinary-road segment, so replacing its stroke list
     * restyles all such lines at once.
     */
    private lateinit var ordinaryLineInfo: NTGeoJsonFigureLineInfo
    private lateinit var highwayLineInfo: NTGeoJsonFigureLineInfo
    /**
     * One pair for the whole manager: onStartParse writes it and onEndParse reports whatever the
     * most recent matching onStartParse stored.
     */
    private var geoRect: NTGeoRect? = null
    private var property: JsonObject? = null

    // マップ状態保持/復帰
    private val mapConfig: MapConfig = MapConfig()
    /**
     * mapConfig holds the normal view captured by setupMapConfig; contentsConfig holds the last
     * sharing view captured by restoreMapConfig.
     */
    private val contentsConfig = ContentsConfig()

    /**
     * Must run before notifyChangeMapPosition or onLoadLineInfoList, since both use these lateinit
     * line infos; the styles start at the initial width of 20.
     */
    override fun init() {
        ordinaryLineInfo = NTGeoJsonFigureLineInfo(
            RouteStyleUtils.createFriendsNormalRouteStyles(mMapContext, lineWidth)
        )
        highwayLineInfo = NTGeoJsonFigureLineInfo(
            RouteStyleUtils.createFriendsTollRouteStyles(mMapContext, lineWidth)
        )
    }

    /**
     * 現在のマップの状態を保存する
     */
    private fun saveMapConfig() {
        // Skipped when mapManager is null, which leaves the earlier or default values in
        // mapConfig; a null palette mode is stored as AUTOMATIC.
        mapManager?.apply {
            mapConfig.zoom = zoom
            mapConfig.tilt = tilt
            mapConfig.direction = direction
            mapConfig.centerLocation = centerLocation
            mapConfig.isTracking = isTracking
            mapConfig.isLandmarkVisible = isLandmarkEnabled()
            mapConfig.paletteMode = paletteMode ?: NTMapDataType.NTDayNightMode.AUTOMATIC
        }
        mMapContext?.apply {
            mapConfig.isSweptPathVisible = myLocationManager?.sweptPathVisible ?: false
            MapSetting.getInstance(this).apply {
                mapConfig.isRegulationVisible = isMapRegulationInfoEnabled
                mapConfig.isDestinationDirectionLineEnabled = isMapDestinationDirectionLineEnabled
            }
        }
    }

    /**
     * 共有時のマップ管理を保存する
     */
    private fun saveContentsConfig() {
        mapManager?.apply {
            contentsConfig.zoom = zoom
            contentsConfig.centerLocation = centerLocation
        }
    }

    /**
     * 共有閉覧時のマップ状態へ変更する
     */
    fun setupMapConfig() {
        // The order matters: the user's state must be captured before restoreContentsConfig and
        // the fixed settings below overwrite zoom, center, tilt and the rest.
        saveMapConfig()
        restoreContentsConfig()
        mapManager?.apply {
            // Gives a north-up, flat, non-tracking daytime view with no animation; the center
            // offset ratio of 0, -20 set here is put back to 0, 0 by restoreMapConfig.
            setDirection(0f, NO_ANIMATION)
            setTilt(0f, NO_ANIMATION)
            setTracking(false, NO_ANIMATION)
            setLandmarkEnabled(false)
            setPaletteMode(NTMapDataType.NTDayNightMode.DAY)
            setCenterOffsetRatio(0, -20, NO_ANIMATION)
        }
        mMapContext?.apply {
            myLocationManager?.setSweptPathVisible(false)
            routeManager?.setRouteItemVisible(false)
            navigationManager?.setGuideMarkerVisible(false)
            MapSettingsHelper(this).apply {
                setRoadRegulationEnabled(false)
                setDestinationDirectionLineEnabled(false)
            }
        }
    }

    /**
     * 共有閉覧後のマップ状態へ変更する
     */
    fun restoreMapConfig() {
        // Captured before the zoom and center are overwritten below, so the next setupMapConfig
        // reopens the sharing view where it was left.
        saveContentsConfig()
        mapManager?.apply {
            setCenterOffsetRatio(0, 0, NO_ANIMATION)
            // These values come from the last setupMapConfig; without one they are the MapConfig
            // defaults, such as -1.
            setZoom(mapConfig.zoom, NO_ANIMATION)
            setTilt(mapConfig.tilt, NO_ANIMATION)
            setDirection(mapConfig.direction, NO_ANIMATION)
            setCenterLocation(mapConfig.centerLocation, NO_ANIMATION)
            setTracking(mapConfig.isTracking, NO_ANIMATION)
            setLandmarkEnabled(mapConfig.isLandmarkVisible)
            setPaletteMode(mapConfig.paletteMode)
        }
        mMapContext?.apply {
            myLocationManager?.setSweptPathVisible(mapConfig.isSweptPathVisible)
            // Route items and guide markers are switched back on unconditionally rather than from
            // saved state.
            routeManager?.setRouteItemVisible(true)
            navigationManager?.setGuideMarkerVisible(true)
            MapSettingsHelper(this).apply {
                setRoadRegulationEnabled(mapConfig.isRegulationVisible)
                setDestinationDirectionLineEnabled(mapConfig.isDestinationDirectionLineEnabled)
            }
        }
    }

    /**
     * 共有時のマップ状態へ変更する
     */
    private fun restoreContentsConfig() {
        contentsConfig.apply {
            // A zoom of -1 means no sharing view has been saved yet, so the first opening keeps
            // the current zoom; the center is applied only when existValue() reports true.
            if (zoom != -1f) {
                mapManager?.setZoom(zoom, NO_ANIMATION)
            }
            if (centerLocation.existValue()) {
                mapManager?.setCenterLocation(centerLocation, NO_ANIMATION)
            }
        }
    }

    /**
     * ログデータを設定する
     *
     * @param key ログKey
     * @param geoJson GeoJson
     */
    @Synchronized
    fun addTruckLog(
        key: String,
        geoJson: String
    ) {
        // Duplicate keys are ignored, so a second GeoJSON under the same key is not drawn. The
        // listener is set before addGeoJsonFigure so that the callbacks for the new figure reach
        // this manager.
        if (isExists(key)) return
        mapManager?.apply {
            setGeoJsonFigureParseListener(this@ShareLogTruckLogManager)
            // Callbacks match against conditionMap, so any callback handled before this assignment
            // finds no entry and is ignored.
            conditionMap[key] = LogInfo(addGeoJsonFigure(geoJson))
        }
    }

    /**
     * ログキーに該当するログデータを取得する
     *
     * @param key ログKey
     * @return TruckLogDetailData
     */
    fun getTruckLogRegion(key: String): TruckLogDetailData? {
        val logInfo = conditionMap[key]
        // Null when the key is unknown.
        return logInfo?.data
    }

    /**
     * 共有ログごとの表示を変更する
     *
     * @param key 共有ログKey
     * @param visible 表示状態
     */
    fun setTruckLogVisible(key: String, visible: Boolean) {
        if (!isExists(key)) return
        conditionMap[key]?.condition?.setVisible(visible)
        if (visible) {
            // Only when a log is shown is the map moved to the region computed from the stored
            // data; if the region or its type is null, the view stays where it is.
            val (region, regionType) = ShareLogTruckLogHelper().calcLogCoordinateRegion(mMapContext.activity, getTruckLogRegion(key))
            if (region != null && regionType != null) {
                MapFragmentHelper.find(mMapContext.activity)?.setRegion(region, regionType, true)
            }
        }
    }

    /**
     * ログキーに該当する座標情報を削除する
     *
     * @param key ログKey
     */
    @Synchronized
    fun removeTruckLog(key: String) {
        if (!isExists(key)) return
        conditionMap[key]?.condition?.let {
            mapManager?.removeGeoJsonFigure(it)
            conditionMap.remove(key)
        }
    }

    /**
     * 登録済座標情報全てを削除する
     */
    fun removeTruckLogAll() {
        // Iterates over a copy because removeTruckLog deletes from conditionMap, which would
        // otherwise change during its own iteration.
        val copyMap = conditionMap.toMap()
        copyMap.keys.forEach {
            removeTruckLog(it)
        }
    }

    /**
     * 登録済座標情報全てを非表示にする
     */
    fun hideTruckLogAll() {
        // Iterating directly works here because hiding only changes visibility and never adds or
        // removes keys; with visible false, no region is computed.
        conditionMap.forEach {
            setTruckLogVisible(it.key, visible = false)
        }
    }

    /**
     * キャッシュを削除する
     */
    fun clearConditionMapCache() {
        // Figures are removed from the map first, then any remaining keys are dropped.
        removeTruckLogAll()
        conditionMap.clear()
    }

    /**
     * ログ情報のリージョンを初期化する
     */
    fun refreshTruckLogRegion(key: String) {
        conditionMap[key]?.apply {
            // Replaces the region data with a fresh object; unknown keys are ignored.
            data = TruckLogDetailData()
        }
    }

    /**
     * 共有ログのリージョンを保存する
     */
    fun saveTruckLogRegion(key: String, region: NTCoordinateRegion) {
        // Copies the center and span of the region into the log's data; does nothing when the key
        // is unknown.
        conditionMap[key]?.data?.apply {
            centerLat = region.center.latitude
            centerLon = region.center.longitude
            spanLat = region.span.getLatitudeSpan()
            spanLon = region.span.getLongitudeSpan()
        }
    }

    /**
     * 同一のログKeyが設定済か
     *
     * @param key ログKey
     * @return true:設定済
     */
    fun isExists(key: String): Boolean {
        return conditionMap.containsKey(key)
    }

    /**
     * 地図位置に応じて線幅を更新する
     */
    fun notifyChangeMapPosition(mapPosition: MapPosition) {
        // Example: if getRouteWidth returns 20 at the new zoom, nothing is rebuilt; if it returns
        // 24, both style lists are replaced using width 24.
        val currentWidth = RouteStyleUtils.getRouteWidth(mMapContext, mapPosition.getZoom())
        if (lineWidth != currentWidth) {
            lineWidth = currentWidth
            ordinaryLineInfo.setStrokeStyleList(
                RouteStyleUtils.createFriendsNormalRouteStyles(mMapContext, lineWidth)
            )
            highwayLineInfo.setStrokeStyleList(
                RouteStyleUtils.createFriendsTollRouteStyles(mMapContext, lineWidth)
            )
        }
    }

    /**
     * GeoJsonの解析完了時に呼ばれる
     */
    override fun onEndParse(condition: NTGeoJsonFigureCondition?) {
        // Only registered conditions are handled; each key whose condition equals the parsed one
        // is notified with the rect and property stored by onStartParse.
        val targetMap = conditionMap.filter { it.value.condition == condition }
        if (targetMap.isEmpty()) {
            return
        }
        conditionMap.forEach {
            if (it.value.condition == condition) {
                mMapContext?.contentsManager?.notifyEndParse(geoRect, property, it.key)
            }
        }
    }

    /**
     * GeoJsonの解析エラー時に呼ばれる
     */
    override fun onErrorParse(condition: NTGeoJsonFigureCondition?, type: NTGeoJsonFigureErrorType?) {
        // Unknown conditions are ignored; each matching key is reported with the error type.
        val targetMap = conditionMap.filter { it.value.condition == condition }
        if (targetMap.isEmpty()) {
            return
        }
        conditionMap.forEach {
            if (it.value.condition == condition) {
                mMapContext?.contentsManager?.notifyErrorParse(type, it.key)
            }
        }
    }

    /**
     * 道路種別に応じたNTGeoJsonFigureLineInfoを返す
     */
    override fun onLoadLineInfoList(
        condition: NTGeoJsonFigureCondition?,
        jsonObject: JsonObject?
    ): List<NTGeoJsonFigureLineInfo>? {
        val targetMap = conditionMap.filter {
            it.value.condition == condition
        }
        if (targetMap.isEmpty()) return null

        // Returns null for unregistered conditions or for features without road_category. A
        // category for which isNotExpressOrFerry is true gets the ordinary style; any other
        // category gets the toll style.
        val element = jsonObject?.get(JSON_OBJECT_ROAD_CATEGORY) ?: return null
        return if (RouteStyleUtils.isNotExpressOrFerry(element.asInt)) {
            listOf(ordinaryLineInfo)
        } else {
            listOf(highwayLineInfo)
        }
    }

    /**
     * GeoJsonの解析開始時に呼ばれる
     */
    override fun onStartParse(
        condition: NTGeoJsonFigureCondition?,
        geoRect: NTGeoRect?,
        property: JsonObject?
    ) {
        val targetMap = conditionMap.filter { it.value.condition == condition }
        if (targetMap.isEmpty()) {
            return
        }
        // These are stored only for registered conditions, for onEndParse to read later.
        this.property = property
        this.geoRect = geoRect
    }

    /**
     * zoom, tilt and direction stay at -1 until saveMapConfig runs.
     */
    private data class MapConfig (
        var zoom: Float = -1f,
        var tilt: Float = -1f,
        var direction: Float = -1f,
        var centerLocation: NTGeoLocation = NTGeoLocation(),
        var isTracking: Boolean = false,
        var isSweptPathVisible: Boolean = false,
        var isLandmarkVisible: Boolean = false,
        var isRegulationVisible: Boolean = false,
        var isDestinationDirectionLineEnabled: Boolean = false,
        var paletteMode: NTMapDataType.NTDayNightMode = NTMapDataType.NTDayNightMode.AUTOMATIC
    )

    /**
     * A zoom of -1 marks that no sharing view has been saved; restoreContentsConfig checks for
     * this value.
     */
    private data class ContentsConfig (
        var zoom: Float = -1f,
        var centerLocation: NTGeoLocation = NTGeoLocation()
    )

    /**
     * condition is fixed when the log is added and is used to match callbacks and to remove the
     * figure; data is replaced by refreshTruckLogRegion and filled by saveTruckLogRegion.
     */
    private data class LogInfo(
        val condition: NTGeoJsonFigureCondition,
        var data: TruckLogDetailData = TruckLogDetailData()
    )

}
