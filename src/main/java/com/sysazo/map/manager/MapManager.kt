/*
 * Connects a map view's controller to the app's map state. init picks map data access that can
 * work offline, or online only, builds the starting options from the last known or default
 * location, creates the map and attaches listeners that pass map events to the MapStateController
 * and contents manager. Most public members then pass straight through to the MapController held
 * in mMap. This class keeps two pieces of state itself: mapRotateMode, which decides the follow
 * mode used for tracking, and _isTracking, which turns tracking-mode callbacks into on/off events.
 * init must run first, because mMap, mMapAccess and the rainfall and typhoon conditions are
 * assigned there.
 */
package com.sysazo.map.manager

import android.graphics.PointF
import android.graphics.Rect
import android.text.TextUtils
import android.widget.FrameLayout
import com.sysazo.application.NaviApplication
import com.sysazo.components.common.location.NTCoordinateRegion
import com.sysazo.components.common.location.NTDatum
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.common.location.NTGeoRect
import com.sysazo.components.map3.annimation.NTAnimationOption
import com.sysazo.components.map3.config.NTMapDataType.NTDayNightMode
import com.sysazo.components.map3.config.NTMapDataType.NTMapMode
import com.sysazo.components.map3.config.NTMapDataType.NTPaletteType
import com.sysazo.components.map3.config.NTMapDataType.NTRainfallTime
import com.sysazo.components.map3.config.NTMapDataType.NTSnowCoverLevel
import com.sysazo.components.map3.config.NTMapDataType.NTTrackingMode
import com.sysazo.components.map3.config.NTMapDataType.NTTyphoonForecastType
import com.sysazo.components.map3.options.NTMapOptions
import com.sysazo.components.map3.options.access.NTOnAccessRequestListener
import com.sysazo.components.map3.options.access.NTOnAccessRequestListener.NTMapRequestType
import com.sysazo.components.map3.render.layer.figure.NTAbstractFigure
import com.sysazo.components.map3.render.layer.marker.LocationMarker
import com.sysazo.components.map3.render.manager.landmark.NTLandmarkCondition
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringCondition
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData
import com.sysazo.components.map3.render.manager.rainfall.NTRainfallCondition
import com.sysazo.components.map3.render.manager.typhoon.NTTyphoonCondition
import com.sysazo.components.map3.type.MapDefaults
import com.sysazo.components.map3.type.MapPosition
import com.sysazo.components.map3.type.RegionOption
import com.sysazo.components.map3.type.ScaleInfo
import com.sysazo.contents.action.commonlog.AppProfileLogUtils
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.infra.offline.OfflineDataRepository
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.MapConfig
import com.sysazo.map.MapContext
import com.sysazo.map.MapDataType.CustomPaletteMode
import com.sysazo.map.MapDataType.MapMode
import com.sysazo.map.MapDataType.MapRotateMode
import com.sysazo.map.setting.MapSetting
import com.sysazo.map.state.MapStateController
import com.sysazo.map.util.MapAccessFactory
import com.sysazo.navi.NaviConfig
import com.sysazo.navi.NaviDataType
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.util.DeviceInfo
import com.sysazo.util.MemberUtils
import com.sysazo.util.OfflineUtils
import java.util.Date
import kotlin.math.min
import app.map.MapController
import map.track.TrackOverlay

/**
 * Open so that a subclass can override createMap; the base version asks the map fragment to build
 * the map.
 */
open class MapManager(context: MapContext) : AbstractMapManager(context) {

    /**
     * Outside access listeners in insertion order. Each success or failure reaches them before
     * this class applies its own map-type switching.
     */
    private val accessRequestListeners = mutableListOf<NTOnAccessRequestListener>()

    /**
     * Copied from the map context in init and null until then, so every forwarding call uses a
     * safe call and falls back to false or no action.
     */
    private var mapStateController: MapStateController? = null
    var visibleArea = Rect()

    // 地図種別の変更を許可するかどうか。
    var allowReplaceMapType = true

    /**
     * Kept so that weather visibility and 3D state can be read and changed on the same instance
     * that init hands to the map; null before init.
     */
    private var rainfallCondition: NTRainfallCondition? = null
    /**
     * Set to NORTH_UP by init and changed only by setNorthUp; setTracking reads it to choose
     * between the northing and heading-up follow modes.
     */
    private var mapRotateMode: MapRotateMode? = null
    /**
     * When true, an offline satellite failure falls back to MapMode.TEST instead of NORMAL, and
     * setCustomPalette ignores ZONE30.
     */
    var isTestMapMode = false
    var navigationTiltMode: NaviDataType.NavigationTiltMode? = null
    private var typhoonCondition: NTTyphoonCondition? = null

    /**
     * Last tracking state reported to the state controller, so that it hears only on/off changes
     * and not every mode callback.
     */
    private var _isTracking = false

    /**
     * The first-draw callback closes the timing that init opens with logMapPerformanceStart;
     * per-frame events are ignored.
     */
    private fun createMeasurePerformanceCallback(): MapController.MapStatusListener {
        return object : MapController.MapStatusListener {
            override fun onEndDrawFrame(timeMillis: Long, progress: Float) {
            }

            override fun onDoneFirstDraw() {
                AppProfileLogUtils.logMapPerformanceEnd(mMapContext)
            }
        }
    }

    private fun createOnAccessRequestListener(): NTOnAccessRequestListener {
        return object : NTOnAccessRequestListener {
            /**
             * Outside listeners are told first. The layer then moves to satellite only if MAP data
             * loaded, the shown layer is NORMAL, the saved setting is SATELLITE, the network is up
             * and allowReplaceMapType is true. Example: saved SATELLITE, layer NORMAL, connected,
             * flag true gives changeMapLayerType(SATELLITE); if any one of these fails, the layer
             * stays as it is.
             */
            override fun onAccessSuccess(type: NTMapRequestType) {
                accessRequestListeners.forEach { it.onAccessSuccess(type) }
                if (type == NTMapRequestType.MAP && mapStateController?.mapLayer == MapMode.NORMAL) {
                    if (MapSetting.getInstance(mMapContext).mapLayerType == MapMode.SATELLITE) {
                        if (DeviceInfo.isNetworkConnected(mMapContext) && allowReplaceMapType) {
                            mapStateController?.changeMapLayerType(MapMode.SATELLITE)
                        }
                    }
                }
            }

            /**
             * The revert runs only for SATELLITE failures while offline mode is on; any other
             * failure is passed on to the listeners and nothing more.
             */
            override fun onAccessFailure(type: NTMapRequestType) {
                accessRequestListeners.forEach { it.onAccessFailure(type) }
                // 衛星に切り替え時に失敗した時、地図種別を標準に戻す
                if (type == NTMapRequestType.SATELLITE && OfflineUtils.isOfflineMode(mMapContext)) {
                    if (isTestMapMode) {
                        mapStateController?.changeMapLayerType(MapMode.TEST)
                    } else {
                        mapStateController?.changeMapLayerType(MapMode.NORMAL)
                    }
                }
            }
        }
    }

    /**
     * Duplicates are allowed, so a listener added twice is called twice per event.
     */
    fun addAccessRequestListener(listener: NTOnAccessRequestListener) {
        accessRequestListeners.add(listener)
    }

    /**
     * Removes only the first matching entry.
     */
    fun removeAccessRequestListener(listener: NTOnAccessRequestListener) {
        accessRequestListeners.remove(listener)
    }

    /**
     * Null selections are dropped. Others go to the state controller and, if a map activity
     * exists, to its contents page controller.
     */
    private fun createOnChangeMapCopyright(): MapController.CopyrightListener {
        return MapController.CopyrightListener { selection ->
            if (selection == null) return@CopyrightListener
            mapStateController?.onChangeMapCopyright(selection)
            mMapContext.mapActivity?.let {
                it.contentsPageController?.onMapCopyrightChanged(selection)
            }
        }
    }

    private fun createOnChangeMapPositionListener(): MapController.RenderListener {
        return MapController.RenderListener { selection ->
            mapStateController?.onChangeMapPosition(selection)
        }
    }

    /**
     * Any mode other than NONE counts as tracking, so switching between the two follow modes sends
     * no event; only NONE to following, or back, does.
     */
    private fun createOnChangeTrackingModeListener(): MapController.TrackingListener {
        return MapController.TrackingListener { mode ->
            val isTrackingMode = mode != NTTrackingMode.NONE
            if (_isTracking != isTrackingMode) {
                _isTracking = isTrackingMode
                mapStateController?.onTrackingModeStatusChange(_isTracking)
            }
        }
    }

    private fun createOnMapLayoutListener(): MapController.MapLayoutListener {
        return MapController.MapLayoutListener { left, top ->
            mapStateController?.onMapLayoutChanged(left, top)
        }
    }

    private fun createOnMapSpotLetteringClickListener(): MapController.SpotLetteringClickListener {
        return object : MapController.SpotLetteringClickListener {
            override fun onMapSpotLetteringClick(mapSpotData: NTMapSpotData) {
                mMapContext.contentsManager?.notifyMapSpotLetteringClick(mapSpotData)
            }

            override fun onGroupedMapSpotLetteringClick(
                mapSpotDataList: List<NTMapSpotData>,
                ntCoordinateRegion: NTCoordinateRegion
            ) {
                mMapContext.contentsManager?.notifyGroupedMapSpotLetteringClick(
                    mapSpotDataList,
                    ntCoordinateRegion
                )
            }
        }
    }

    /**
     * Each gesture returns what the state controller returns, or false before init. Long-press
     * scroll is never claimed.
     */
    private fun createOnMapTouchListener(): MapController.MapTouchListener {
        return object : MapController.MapTouchListener {

            override fun onStartTouchScroll(): Boolean {
                return mapStateController?.onStartTouchScroll() ?: false
            }

            override fun onStartLongPressScroll(): Boolean {
                return false
            }

            override fun onLongPress(x: Float, y: Float): Boolean {
                return mapStateController?.onLongPress(x, y) ?: false
            }

            override fun onSingleTap(x: Float, y: Float): Boolean {
                return mapStateController?.onSingleTap(x, y) ?: false
            }
        }
    }

    private fun createTrafficInfoCallback(): MapController.TrafficInfoCallback {
        return MapController.TrafficInfoCallback { date ->
            mapStateController?.onUpdateTrafficTime(date)
        }
    }

    /**
     * The order matters: the state controller and fragment are taken first, access is built before
     * NTMapOptions needs it, and mMap exists before any listener or condition is set on it. In car
     * mode the fragment is not taken from the context and no base layout view is added.
     */
    override fun init() {
        mapStateController = mMapContext.mapStateController
        if (!mMapContext.isCarAuto) {
            mMapFragment = mMapContext.mapFragment
        }
        _isTracking = false
        mapRotateMode = MapRotateMode.NORTH_UP

        if (!mMapContext.isCarAuto) {
            val baseLayout = FrameLayout(mMapContext)
            baseLayout.id = R.id.base_parts_layout
            mMapFragment.addCustomView(baseLayout)
        }

        // Only ProPlus members get local storage paths. For anyone else, or when the map path is
        // empty, online-only access is created.
        val localStorageFiles = if (MemberUtils.isProPlus(mMapContext)) {
            OfflineDataRepository.getInstance(mMapContext).getLocalStoragePaths()
        } else {
            null
        }
        mMapAccess = if (localStorageFiles != null && !TextUtils.isEmpty(localStorageFiles.mapPath)) {
            MapAccessFactory.createHybridMapAccess(mMapContext, localStorageFiles, createOnAccessRequestListener())
        } else {
            MapAccessFactory.createOnlineMapAccess(mMapContext, createOnAccessRequestListener())
        }

        // Start location is the navigation controller's last fix if there is one, otherwise the
        // saved default location. Analytics receive it only when it differs from
        // NaviConfig.DEFAULT_LOCATION.
        val controller = (mMapContext.applicationContext as NaviApplication).naviController
        var location: NTGeoLocation? = null
        if (controller != null) {
            location = controller.lastLocation
        }
        if (location == null) {
            location = NaviSetting.getInstance(mMapContext).naviDefaultLocation
        }
        if (NaviConfig.DEFAULT_LOCATION != location) {
            TruckAnalytics.sendLocationInformation(mMapContext, location)
        }

        // 初期表示の地図設定作成
        val options =
            NTMapOptions(mMapAccess).apply {
                setBaseDatum(NTDatum.TOKYO)
                setCenterLocation(location)
                setTrackingMode(NTTrackingMode.NONE)
                setIsClearScrollOffset(true)
                setZoomTable(MapConfig.ZOOM_TABLE, 10f)
                // Restores the tilt that onPause saved, so the map opens with the tilt it last
                // had.
                setTilt(MapSetting.getInstance(mMapContext).mapSkyViewTilt)
                setBuildingVisible(false)
            }
        // Timing starts just before the map is created; the frame listener set two lines later
        // ends it on the first draw.
        AppProfileLogUtils.logMapPerformanceStart(mMapContext)
        mMap = createMap(options)
        mMap.setOnFrameListener(createMeasurePerformanceCallback())
        mMap.setPalette(NTPaletteType.NORMAL, NTDayNightMode.DAY)
        mMap.setMapSpotVisible(1000)
        mMap.setCompassVisible(mMapContext.isCarAuto)

        mMap.setOnLocationListener(createOnChangeMapPositionListener())
        mMap.setOnTrackingModeListener(createOnChangeTrackingModeListener())
        mMap.setOnGestureListener(createOnMapTouchListener())
        mMap.setOnSizeChangeListener(createOnMapLayoutListener())
        mMap.setOnMapSpotLetteringListener(createOnMapSpotLetteringClickListener())
        mMap.setOnSelectionListener(createOnChangeMapCopyright())

        // Recenters on the same start location with direction 0 and no animation.
        mMap.setCenterLocation(MapDefaults.builder().location(location).direction(0f).build(), false)
        // Stored in rainfallCondition so that setWeatherVisible, setWeather3D and isWeatherVisible
        // act on the instance the map holds.
        rainfallCondition = NTRainfallCondition()
        mMap.setRainfallCondition(rainfallCondition!!)
        typhoonCondition = NTTyphoonCondition(mMapContext)
        mMap.setTyphoonCondition(typhoonCondition)

        mMap.setOnGeoJsonParseListener(createGeoJsonFigureCallback())

        mMap.setOnDateChangeListener(createTrafficInfoCallback())

        mGeoJsonFigureParseListener = null
        // 開通道路区間地図をデフォルト表示ON
        setOpenedRoadVisible(true)
    }

    /**
     * Calls setOpenedRoadVisible(false), the counterpart of the true call at the end of init,
     * after the base class teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        setOpenedRoadVisible(false)
    }

    override fun onPause() {
        super.onPause()
        // Saves the current tilt angle so that the next init starts from it.
        MapSetting.getInstance(mMapContext).saveMapSkyViewTilt(mMap.tiltAngle)
    }

    fun addFigure(figure: NTAbstractFigure?) {
        mMap.addFigure(figure)
    }

    fun addSweptPath(trackOverlay: TrackOverlay?) {
        mMap.addTrainRoute(trackOverlay)
    }

    /**
     * Divides the shorter screen side in dp by the shorter side in inches, divides again by
     * MapConfig.BASE_SCREEN_WIDTH_PER_INCH, and on tablets also multiplies by
     * FONT_SCALING_FACTOR_FOR_TABLET. Example: 400 dp over 2.5 in gives 160 dp per inch; with a
     * base of 160 the rate is 1, so a phone passes the ratio unchanged. Any exception from the
     * device queries falls back to the raw ratio.
     */
    fun changeStringRatio(i: Float) {
        val fl = i
        try {
            // 画面サイズから文字サイズの倍率を算出する
            val sizeDp = DeviceInfo.getScreenSizeDp(mMapContext)
            val sizeInch = DeviceInfo.getDisplayInchSize(mMapContext)
            val scaleRate =
                (min(sizeDp.x, sizeDp.y) / min(sizeInch.x, sizeInch.y)
                        / MapConfig.BASE_SCREEN_WIDTH_PER_INCH)
            mMap.setTilt(
                fl * (if (DeviceInfo.isTablet(mMapContext)) scaleRate * MapConfig.FONT_SCALING_FACTOR_FOR_TABLET else scaleRate)
            )
        } catch (e: Exception) {
            mMap.setTilt(fl)
        }
    }

    val centerLocation: NTGeoLocation
        get() = mMap.getCurrentLocation()

    fun clearCustomPalette() {
        mMap.stopAnimation()
    }

    fun clearMapSpotLettering() {
        mMap.clearFigures()
    }

    fun clientToWorld(x: Float, y: Float): NTGeoLocation {
        return mMap.getLocationAt(x, y)
    }

    /**
     * Initializes the fragment's map with the options and returns its controller.
     */
    protected open fun createMap(mapOptions: NTMapOptions?): MapController {
        mMapFragment.initMap(mapOptions)
        return mMapFragment.map
    }

    /**
     * Each call replaces the bitmap listener; captured bitmaps go to the state controller's
     * onSnapShot.
     */
    fun createMapCapture() {
        mMap.setOnBitmapListener { bitmap -> mapStateController?.onSnapShot(bitmap) }
    }

    val centerOffsetRatioX: Int
        get() = mMap.getPixelX()

    val centerOffsetRatioY: Int
        get() = mMap.getPixelY()

    val copyright: Set<String>
        get() = mMap.getSelectedMapSpotIds()

    val direction: Float
        get() = mMap.getScaleValue()

    val drawRainfallTime: NTRainfallTime?
        get() = mMap.getRainfallTime()

    val mapHeight: Int
        get() = mMap.getZoomLevel().toInt()

    val mapWidth: Int
        get() = mMap.getMinZoomLevel().toInt()

    /**
     * Reads through mMapFragment.map instead of mMap, with the zoomLevel property below as its
     * argument.
     */
    val meshScale: Int
        get() = mMapFragment.map.getLevelAt(zoomLevel)

    /**
     * Falls back to AUTOMATIC when the map reports no day/night mode.
     */
    val paletteMode: NTDayNightMode
        get() = mMap.getDayNightMode() ?: NTDayNightMode.AUTOMATIC

    val paletteType: NTPaletteType?
        get() = mMap.getPaletteType()

    val rainfallConvertTime: Date
        get() = mMap.getDate2()

    val scaleInfo: ScaleInfo
        get() = mMap.getCameraState()

    val tilt: Float
        get() = mMap.tiltAngle

    val trackingMode: NTTrackingMode
        get() = mMap.getTrackingMode()

    fun getTyphoonRectMap(forecastType: NTTyphoonForecastType?): Map<String, NTGeoRect> {
        return mMap.getTyphoonForecastAreas(forecastType)
    }

    val userLocationData: MapDefaults
        get() = mMap.getCenterLocation()

    val zoom: Float
        get() = mMap.getMaxZoomLevel()

    /**
     * Guarded by a null check on mMap that yields 0f.
     */
    val zoomLevel: Float
        get() = if (mMap != null) mMap.getBearing() else 0f

    fun isLandmarkEnabled(): Boolean {
        return mMap.isAnimating()
    }

    val isMaxZoom: Boolean
        get() = mMap.isAtMaxZoom()

    val isMinZoom: Boolean
        get() = mMap.isAtMinZoom()

    /**
     * Reads the mode stored by setNorthUp, not the map's current direction.
     */
    val isNorthUp: Boolean
        get() = mapRotateMode == MapRotateMode.NORTH_UP

    /**
     * This and isTrackingMode read the map's live mode, whereas _isTracking changes only inside
     * the tracking callback.
     */
    val isTracking: Boolean
        get() = mMap.getTrackingMode() !== NTTrackingMode.NONE

    val isTrackingMode: Boolean
        get() = mMap.getTrackingMode() !== NTTrackingMode.NONE

    /**
     * False before init, when no rainfall condition exists yet.
     */
    val isWeatherVisible: Boolean
        get() = rainfallCondition != null && rainfallCondition!!.isVisible

    fun move(bounds: MapPosition?, options: NTAnimationOption?, listener: MapController.AnimationListener?) {
        mMap.moveToBounds(bounds, options, listener)
    }

    fun refreshMapSpotLettering() {
        mMap.zoomIn()
    }

    fun refreshSnowCover() {
        mMap.zoomOut()
    }

    fun refreshTyphoon() {
        mMap.refreshTyphoon()
    }

    fun removeFigure(figure: NTAbstractFigure?) {
        mMap.removeFigure(figure)
    }

    fun requestWeather(date: Date?) {
        mMap.setRainfallDate(date)
    }

    fun setBuildingEnabled(enabled: Boolean) {
        mMap.setLandmarkVisible(enabled)
    }

    fun setCenterLocation(location: NTGeoLocation?, animation: Boolean) {
        mMap.moveToLocation(location, animation)
    }

    fun setCenterOffsetRatio(x: Int, y: Int, animation: Boolean) {
        mMap.moveToPixel(x, y, animation)
    }

    /**
     * In test map mode, ZONE30 is skipped entirely; every other palette passes its paletteName to
     * the map.
     */
    fun setCustomPalette(customPalette: CustomPaletteMode) {
        if (isTestMapMode && customPalette == CustomPaletteMode.ZONE30) {
            //テストモード
            return
        }
        mMap.setMapSpotCategory(customPalette.paletteName)
    }

    fun setDirection(direction: Float, animation: Boolean) {
        mMap.tiltTo(direction, animation, null)
    }

    fun setDrawRainfallTime(value: NTRainfallTime?) {
        mMap.setRainfallTime(value)
    }

    fun setLandmarkEnabled(enabled: Boolean) {
        val condition = NTLandmarkCondition(mMapContext).apply {
            setVisible(enabled)
        }
        mMap.setLandmarkCondition(condition)
        mMap.setMapSpotVisible(enabled)
    }

    fun setMapMode(mode: NTMapMode?) {
        mMap.setMapMode(mode)
    }

    /**
     * isTraffic must not be null, because the !! throws before the traffic label is set, even
     * though the lettering condition has already been applied.
     */
    fun setMapSpotCondition(condition: NTMapSpotLetteringCondition?, isTraffic: Boolean?) {
        mMap.setMapSpotLettering(condition)
        mMap.setTrafficLabelVisible(isTraffic!!)
    }

    /**
     * The mode is stored first because setTracking reads it. While tracking, tracking is restarted
     * so that the new follow mode takes effect; when not tracking, only north-up resets the
     * direction to 0, and heading-up leaves it as it is.
     */
    fun setNorthUp(isNorthUp: Boolean, animation: Boolean) {
        mapRotateMode =
            if (isNorthUp) MapRotateMode.NORTH_UP else MapRotateMode.HEADING_UP
        if (mMap.getTrackingMode() !== NTTrackingMode.NONE) {
            setTracking(true, animation)
        } else if (mapRotateMode == MapRotateMode.NORTH_UP) {
            setDirection(0f, animation)
        }
    }

    fun setOnMapSpotLetteringClickListener(listener: MapController.SpotLetteringClickListener?) {
        mMap.setOnMapSpotLetteringListener(listener)
    }

    fun setOpenedRoadVisible(visible: Boolean) {
        if (visible) {
            mMap.startRainfallAnimation()
        } else {
            mMap.stopRainfallAnimation()
        }
    }

    /**
     * This and setPaletteType each change one half of the palette and send the other half back as
     * the map currently has it.
     */
    fun setPaletteMode(value: NTDayNightMode?) {
        mMap.setPalette(mMap.getPaletteType(), value)
    }

    fun setPaletteType(value: NTPaletteType?) {
        mMap.setPalette(value, mMap.getDayNightMode())
    }

    fun setPaletteTypeMode(paletteType: NTPaletteType?, dayNightMode: NTDayNightMode?) {
        mMap.setPalette(paletteType, dayNightMode)
    }

    /**
     * condition must not be null; the !! throws otherwise. The instance stored in
     * rainfallCondition is not updated here.
     */
    fun setRainfallCondition(condition: NTRainfallCondition?) {
        mMap.setRainfallCondition(condition!!)
    }

    fun setRegion(region: NTCoordinateRegion?, animation: Boolean) {
        mMap.moveToRegion(region, animation)
    }

    fun setRequestRainfallTime() {
        mMap.setRainfallDate(null)
    }

    fun setRoadVisible(visibility: Boolean) {
        mMap.setRoadRegulationVisible(visibility)
    }

    fun setScaleIndicatorWidth(originX: Float, originY: Float) {
        mMap.setScreenOffset(originX, originY)
    }

    fun setSnowCoverCallback(callback: MapController.SnowCoverCallback?) {
        mMap.setOnDataLoadListener(callback)
    }

    fun setSnowCoverResources(resourceMap: Map<NTSnowCoverLevel, Int>?) {
        mMap.setSnowCoverLevels(resourceMap)
    }

    fun setSnowCoverVisible(visible: Boolean) {
        mMap.setSnowCoverVisible(visible)
    }

    fun setSpecifyLocation(screenPoint: PointF?, location: NTGeoLocation?, animated: Boolean) {
        mMap.moveToPoint(screenPoint, location, animated)
    }

    fun setTilt(tiltAngle: Float, animation: Boolean) {
        mMap.zoomTo(tiltAngle, animation, null)
    }

    fun setTouchTiltEnable(enable: Boolean) {
        mMap.setTrafficVisible(enable)
    }

    /**
     * true picks FOLLOW_NORTHING for NORTH_UP and FOLLOW_HEADINGUP for any other value, including
     * null before init; false always sets NONE. smooth is passed on for every mode.
     */
    fun setTracking(tracking: Boolean, smooth: Boolean) {
        if (tracking) {
            if (mapRotateMode == MapRotateMode.NORTH_UP) {
                mMap.setTrackingMode(NTTrackingMode.FOLLOW_NORTHING, smooth)
            } else {
                mMap.setTrackingMode(NTTrackingMode.FOLLOW_HEADINGUP, smooth)
            }
        } else {
            mMap.setTrackingMode(NTTrackingMode.NONE, smooth)
        }
    }

    fun setTyphoonCallback(callback: MapController.TyphoonCallback?) {
        mMap.setOnCompleteListener(callback)
    }

    fun setTyphoonCondition(condition: NTTyphoonCondition?) {
        mMap.setTyphoonCondition(condition)
    }

    fun setUserLocation(loc: LocationMarker?) {
        mMap.setOnMarkerClickListener(loc)
    }

    /**
     * Writes only when the value differs. If rainfallCondition is null the check passes, but the
     * safe call does nothing.
     */
    fun setWeather3D(is3d: Boolean) {
        if (rainfallCondition == null || rainfallCondition!!.is3D() != is3d) {
            rainfallCondition?.setIs3D(is3d)
        }
    }

    fun setWeatherTime(value: NTRainfallTime?) {
        mMap.setRainfallTime(value)
    }

    /**
     * Visibility and snow edge are always set together to the same value; before init nothing
     * happens.
     */
    fun setWeatherVisible(visible: Boolean) {
        rainfallCondition?.setIsVisible(visible)
        rainfallCondition?.setSnowEdge(visible)
    }

    fun setZoom(value: Float, animation: Boolean) {
        mMap.setBearing(value, animation)
    }

    fun zoomIn(smooth: Boolean) {
        mMap.setRoadRegulationAnimated(smooth)
    }

    fun zoomOut(smooth: Boolean) {
        mMap.setTyphoonAnimated(smooth)
    }

    /**
     * Same as the two-argument overload, plus a listener for the end of the move.
     */
    fun setCenterLocation(location: NTGeoLocation?, animation: Boolean, callback: MapController.AnimationListener?) {
        mMap.moveToLocation(location, animation, callback)
    }

    fun setCenterOffsetRatio(x: Int, y: Int, animation: Boolean, callback: MapController.AnimationListener?) {
        mMap.moveToPixel(x, y, animation, callback)
    }

    /**
     * Takes extra RegionOption settings and an animation listener, unlike the two-argument
     * setRegion.
     */
    fun setRegion(region: NTCoordinateRegion?, options: RegionOption?, animation: Boolean, callback: MapController.AnimationListener?) {
        mMap.moveToRegion(region, options, animation, callback)
    }
}
