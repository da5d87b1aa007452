/*
 * Wraps a navigation engine registry and implements NaviController on top of it. init obtains the
 * registry and installs a notification driver. Public methods then forward positioning,
 * navigation, follow-road, route-search, reroute and setting requests to the engine; many of them
 * do nothing while the registry is null. Engine callbacks arrive through that driver, refresh
 * cached state (last location, timestamp, road type, guidance info, route-match status) and fan
 * out to the single OnNavigationListener and the location listeners held in ListenerInfo. Each
 * reroute tags its route section with a RouteSearchType so the completion and failure callbacks
 * can report which kind of search finished. Background navigation works by binding
 * BackgroundNaviService, and onDestroy tears all of this down.
 */
package com.sysazo.navi.manager

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils

import com.google.gson.Gson
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.common.location.NTLocationUtil
import com.sysazo.components.common.media.NTPlayMedia
import com.sysazo.components.navi.navigation.NTGuidanceListener
import com.sysazo.components.navi.navigation.NavigationEvent
import com.sysazo.components.routesearch.route.NTCarRoadCategory
import com.sysazo.components.routesearch.route.NTNvRouteLink
import com.sysazo.components.routesearch.route.NTRouteCheckResult
import com.sysazo.components.routesearch.route.NTRouteCompareResult
import com.sysazo.components.routesearch.route.NTRouteSpot
import com.sysazo.components.routesearch.route.NTRouteSpotLocation
import com.sysazo.components.routesearch.route.NTRouteSummary
import com.sysazo.components.routesearch.route.RouteData
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam
import com.sysazo.components.routesearch.search.NTCarSection
import com.sysazo.components.routesearch.search.NTRouteSection
import com.sysazo.components.routesearch.search.RouteRequest
import com.sysazo.consts.vehicle.CarRegisterValuesSample
import com.sysazo.contents.data.internal.userdata.MyTruck
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.NavigationControlReason
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.NavigationState
import com.sysazo.infra.offline.LocalStorageFiles
import com.sysazo.libra.core.LibraFixedGuideType
import com.sysazo.libra.core.LibraSelroRixOption
import com.sysazo.libra.core.LibraRoadType
import com.sysazo.libra.core.LibraRouteMatchStatus
import com.sysazo.libra.core.LibraStartNavigationArguments
import com.sysazo.libra.core.LibraSettingRegistry
import com.sysazo.libra.core.CarRouteSettings
import com.sysazo.libra.core.AbsLibraNotificationDriver
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.libra.core.data.PositionInfo
import com.sysazo.libra.exception.LibraNavigationException
import com.sysazo.libra.exception.LibraServiceInvalidException
import com.sysazo.libra.search.AbsLibraRouteSearchRequest
import com.sysazo.libra.search.RouteSearchResult
import com.sysazo.libra.search.RouteDiff
import com.sysazo.libra.search.RouteSectionSearchRequest
import com.sysazo.libra.setting.LibraGpsLogDynamicSetting
import com.sysazo.libra.setting.LibraNavigationDynamicSetting
import com.sysazo.libra.setting.LibraNavigationStarterSetting
import com.sysazo.libra.setting.LibraPositioningDynamicSetting
import com.sysazo.libra.setting.LibraRouteSearchStarterSetting
import com.sysazo.libra.setting.LibraRouteSimulationDynamicSetting
import com.sysazo.libra.setting.LibraVoicePlaybackDynamicSetting
import com.sysazo.libra.setting.LibraWeatherGuidanceDynamicSetting
import com.sysazo.libra.sound.LibraTextVoice
import com.sysazo.libra.util.AppLogger
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils
import com.sysazo.map.MapConfig
import com.sysazo.map.helper.util.RouteSectionUtil
import com.sysazo.map.mapparts.guidance.GuidanceUtils
import com.sysazo.map.route.search.RouteInfo
import com.sysazo.navi.NaviConfig
import com.sysazo.navi.NaviContext
import com.sysazo.navi.NaviDataType
import com.sysazo.navi.external.NaviController
import com.sysazo.navi.external.OnChangeRerouteListener
import com.sysazo.navi.external.OnLocationChangeListener
import com.sysazo.navi.external.OnNavigationListener
import com.sysazo.navi.inheritance.TruckLibraHybridInitializer
import com.sysazo.navi.inheritance.TruckLibraLogReceiver
import com.sysazo.navi.inheritance.TruckLibraOnlineInitializer
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.service.navi.BackgroundNaviService
import com.sysazo.util.DeviceInfo
import com.sysazo.util.EmptyLogUtils
import com.sysazo.util.TimeConverter
import com.sysazo.uuid.UuidProvider

import java.util.EnumSet
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

import org.apache.commons.lang3.StringUtils

import logging.AppLog

/**
 * The engine driver callbacks and the public methods read and write the same private fields. Only
 * onDestroy and onUpdateGuideView take lockObj, so any other method that touches this state gets
 * no locking from this class.
 */
class LibraManager(naviContext: NaviContext) : AbstractNaviServiceManager(naviContext), NaviController {
    /**
     * Assigned only in init, and only when the registry accepts the initializer; onDestroy sets it
     * back to null. Many methods return early or do nothing while it is null, so calls made before
     * init or after destroy have no effect on the engine.
     */
    private var libraService: LibraSettingRegistry? = null

    /**
     * Holds the handle that the search queue returned for the most recent searchRoute call; each
     * new search replaces it. cancelSearchRoute cancels it, and startAutoReroute cancels it when
     * its tag is AUTO_REROUTE. Route checks submitted from onRequestRouteCheck do not update this
     * field.
     */
    private var _requested: AbsLibraRouteSearchRequest? = null
    /**
     * There is only one slot. Each playAnyGuidanceVoice call replaces it, and the driver's media
     * callbacks call it for every started, finished or cancelled media. Playback that began before
     * a replacement is therefore reported to the newest callback.
     */
    private var _playAnyTextCallback: OnPlayAnyTextCallback? = null
    /**
     * checkAutoReroute reads this. While it is false, an off-route state never asks the listener
     * to confirm a reroute.
     */
    private var _autoRerouteEnabled: Boolean = false
    /**
     * While true, onChangedRouteMatchStatus stores OFF_ROUTE no matter what the engine reports.
     * The real status is still kept in _lastRouteMatchStatusForDebug, so turning the flag off can
     * restore it.
     */
    private var isForceOffRouteForDebug: Boolean = false
    private var _demoModeEnabled: Boolean = false
    /**
     * Reset by init, by the navigation-start callback and whenever the match status becomes
     * ON_ROUTE. onUpdateGuideView gives it a RouteStatusCheckAction on each update while
     * navigation is not paused.
     */
    private val rerouteCycleManager = RerouteCycleManager()
    /**
     * Starts at the config default, and init replaces it with the default saved in settings. Each
     * position and guide-view callback overwrites it, and saveLastLocation writes it back to
     * settings.
     */
    private var _lastLocation: NTGeoLocation = NaviConfig.DEFAULT_LOCATION
    private var _lastRouteMatchStatus: LibraRouteMatchStatus? = null
    private var _lastRouteMatchStatusForDebug: LibraRouteMatchStatus? = null
    /**
     * Set to the GPS time of the latest fix. It stays 0 after init until the first position
     * callback arrives.
     */
    private var _timestamp: Long = 0
    /**
     * Lets onDestroy's teardown and onUpdateGuideView's state refresh run one at a time instead of
     * interleaving.
     */
    private val lockObj = Any()
    /**
     * Stays null until setRealtimeRerouteMode is called. Null is not OFF, so executeFoundNewRoute
     * treats null like a non-manual mode and applies new routes automatically. checkNewRouteStatus
     * does nothing unless the mode is MANUAL.
     */
    private var _realtimeRerouteMode: NaviDataType.RealTimeRerouteMode? = null
    /**
     * Set by executeFoundNewRoute only when a listener exists. setNewGuidanceroute hands it to the
     * listener and clears it. While it is non-null, checkNewRouteStatus keeps reporting status
     * updates to the listener.
     */
    private var _realtimeNewRoute: RouteSearchResult? = null
    /**
     * When set, both the pause and the end callbacks also stop positioning.
     * startBackgroundNavigation sets it so that navigation started from the background does not
     * leave positioning running after it ends.
     */
    private var _hasPositioningOwner: Boolean = false
    private var _backgroundNavigationEnabled: Boolean = false
    private var _isBackgroundNaviActivity: Boolean = false
    private var _backgroundTimerShorterEnabled: Boolean = false
    /**
     * A non-null value means the service is connected. isBindBackgroundNaviService and
     * setBackgroundMode depend on it, and both the disconnect callback and unbind clear it.
     */
    private var _backgroundNaviBinder: BackgroundNaviService.LocalBinder? = null
    /**
     * Records that bindService succeeded. unbindService is called only while this is true, and
     * only once for each successful bind.
     */
    private var _isNaviServiceBound: Boolean = false
    private var _backgroundOffTimerTime = DEFAULT_OFF_TIMER_TIME
    /**
     * True until the first time setBackgroundMode enters background mode, then false. init does
     * not set it back to true.
     */
    private var _isFirstBackgroundNavigation = true
    /**
     * Set by pauseNavigation. The pause callback uses it to log the analytics reason as ARRIVED
     * rather than USER.
     */
    private var _isArrivedPause: Boolean = false
    /**
     * Holds the value from the previous guide-view update. A change from false to true triggers
     * onPassedNearbyViaSpot once.
     */
    private var _isPassedNearbyViaSpot: Boolean = false
    /**
     * Captured from the first via spot of the current section during guide updates. It is cleared
     * when a different guidance info arrives and after a PASSVIAPOINT status. onCompletedReroute
     * also passes it on for REMOVE_VIA_REROUTE.
     */
    private var _lastViaPoint: NTRouteSpot? = null
    private var _compareResult: NTRouteCompareResult? = null
    /**
     * Suppresses the update-route voice and road-alert voice for the next completed reroute only.
     * It is cleared after that reroute whether or not navigation was active.
     */
    private var _isMuteNewRouteVoiceOnce = false
    /**
     * Updated from every position and guide-view callback. changeRoadType toggles away from this
     * value, and UNKNOWN sends it down the forced search path.
     */
    private var _roadType: LibraRoadType = LibraRoadType.UNKNOWN
    internal var _lastLibraGuidanceInfo: LibraGuidanceInfo? = null
    private var _isTempGuidanceMute: Boolean = false
    private var _listenerInfo: ListenerInfo? = null
    /**
     * Guards against overlapping road-type changes. Both changeRoadType paths set it;
     * onCompletedChangeRoadType and onFailedChangeRoadType clear it.
     */
    internal var _isRunningChangeRoadType: Boolean = false
    internal var forceRealTimeRerouteForTest = false

    override fun setDemoModeEnabled(enabled: Boolean) {
        // The stored flag is passed as setGuided when navigation starts, so it only affects
        // navigation started after this call. The global map flag changes immediately.
        _demoModeEnabled = enabled
        MapConfig.sDemoMode = enabled
    }

    override fun setUseTrafficInfo(enabled: Boolean) {
        // Like every setting setter below, this reads the engine setting, changes it and commits
        // it back. Nothing happens if the registry or the setting is missing.
        if (libraService == null) return
        val routeSearchStarterSetting = libraService!!.getStarterSetting(LibraRouteSearchStarterSetting::class.java)
        if (routeSearchStarterSetting != null) {
            // Enabling selects every traffic-information kind in the enum; disabling selects none.
            routeSearchStarterSetting.setTrafficInfo(
                if (enabled)
                    EnumSet.allOf(LibraRouteSearchStarterSetting.LibraRouteSearchTrafficInformation::class.java)
                else
                    EnumSet.noneOf(LibraRouteSearchStarterSetting.LibraRouteSearchTrafficInformation::class.java)
            )
            libraService!!.commitStarterSetting(routeSearchStarterSetting)
        }
    }

    override fun startNavigation(arguments: LibraStartNavigationArguments?) {
        // Unlike startBackgroundNavigation, this does not start positioning or claim positioning
        // ownership. Callers must start positioning themselves.
        if (this.libraService == null || arguments == null) {
            return
        }
        AppLog.debug("startNavigation() called: arguments = [%s]", arguments)
        arguments.setGuided(_demoModeEnabled)
        try {
            libraService?.startNavigation(arguments)
        } catch (e: LibraNavigationException) {
            // The failure is only logged. The caller gets no result, so it learns about the start
            // only through the onStartedNavigation callback.
            AppLog.error(e, "startNavigation() is failed !")
        }

    }

    override fun startPositioning() {
        if (libraService == null) {
            return
        }
        AppLog.debug("startPositioning() called: ")
        libraService?.startPositioning()
        // Post logging starts only when the setting is enabled. stopPositioning stops it without
        // checking that setting.
        if (NaviSetting.getInstance(naviContext).isPostLoggingEnabled) {
            startPostLogging()
        }
    }

    override fun stopNavigation() {
        if (libraService == null) {
            return
        }
        AppLog.debug("stopNavigation() called: ")
        libraService?.stopNavigation()
    }

    override fun removeRoute() {
        if (libraService == null) {
            return
        }
        AppLog.debug("removeRoute() called: ")
        // Destroys the engine's active search result. It does not stop navigation.
        val route = libraService!!.getActiveSearchResult() ?: return
        route.destroy()
    }

    override fun stopPositioning() {
        if (libraService == null) {
            return
        }
        AppLog.debug("stopPositioning() called: ")
        libraService?.stopPositioning()
        stopPostLogging()
    }

    override fun searchRoute(request: RouteSectionSearchRequest?): Boolean {
        if (libraService == null || request == null) {
            return false
        }
        AppLog.debug("searchRoute() called: request = [%s]", request)
        // Returns false both when the search queue is missing and when submit gives no handle. A
        // successful submit overwrites the handle of any earlier request without cancelling it.
        _requested = libraService!!.getRouteSearchQueue()?.submit(request)
        return _requested != null
    }

    override fun cancelSearchRoute() {
        if (libraService == null) {
            return
        }
        AppLog.debug("cancelSearchRoute() called: ")
        _requested?.cancel()
    }

    override fun saveCurrentRouteSection() {
        if (libraService == null) {
            return
        }
        AppLog.debug("saveCurrentRouteSection() called: ")
        createRerouteSection()
    }

    override fun deleteRestorationRouteSection() {
        if (libraService == null) {
            return
        }

        AppLog.debug("deleteRestorationRouteSection() called: ")
        // Clears the engine's saved route sections, so hasRestorationRouteSection returns false
        // afterwards.
        libraService?.resetRouteSections()
    }

    override fun getRouteRequestUrl(route: RouteSearchResult?): String? {
        // Returns the engine's text description of the result's section. The result is null when
        // the registry or the route is missing.
        return if (libraService != null && route != null) libraService!!.getRouteSectionInfo(route.section) else null
    }

    override fun hasViaSpot(): Boolean {
        if (libraService == null) return false
        // Asks the engine for a fresh current section on every call. Without one, the answer is
        // false.
        val currentRoute = createRerouteSection() ?: return false
        return currentRoute.viaSpotList != null && currentRoute.viaSpotList.size > 0
    }

    override fun changeRoadType(force: Boolean, isOffline: Boolean): Boolean {
        // Runs when offline mode is requested or the network is connected. Otherwise the listener
        // receives failure code 1003 and the method returns false.
        if (isOffline || DeviceInfo.isNetworkConnected(naviContext)) {
            // Without guidance info the method falls through to false and tells the listener
            // nothing.
            if (libraService != null && _lastLibraGuidanceInfo != null) {
                if (_isRunningChangeRoadType) {
                    return false
                }
                // An unknown road type cannot be toggled inside the engine. The forced path
                // instead builds a reroute whose origin carries the target road category.
                if (_roadType == LibraRoadType.UNKNOWN) {
                    return changeRoadTypeForce()
                }
                // Toggles the cached type. For example, with _roadType HIGHWAY the engine is asked
                // for LOCAL, and any other known type becomes HIGHWAY. Analytics and
                // onRerouteWillStart then receive the type being left, because _roadType has not
                // changed yet.
                libraService!!.changeRoadType(if (_roadType == LibraRoadType.HIGHWAY) LibraRoadType.LOCAL else LibraRoadType.HIGHWAY)
                if (_listenerInfo?.onNavigationListener != null) {
                    TruckAnalytics.MapAnalytics.logChangeCurrentRoadType(
                        _roadType == LibraRoadType.HIGHWAY,
                        NaviSetting.getInstance(naviContext).isBetaTestEnabled
                    )
                    _listenerInfo!!.onNavigationListener!!.onRerouteWillStart(
                        OnNavigationListener.RouteSearchType.CHANGE_ROAD_TYPE_REROUTE,
                        null,
                        _roadType
                    )
                }
                // Stays set until onCompletedChangeRoadType or onFailedChangeRoadType clears it.
                // Until then, further changeRoadType calls return false.
                _isRunningChangeRoadType = true
                return true
            }
        } else {
            if (_listenerInfo?.onNavigationListener != null) {
                _listenerInfo!!.onNavigationListener!!
                    .onRerouteFailed(OnNavigationListener.RouteSearchType.CHANGE_ROAD_TYPE_REROUTE, null, 1003, false)
            }

            return false
        }

        return false
    }

    override fun clearGuidance() {
        if (libraService == null) {
            return
        }
        libraService?.clearGuidance()
    }

    override fun isPauseNavigation(): Boolean {
        // The registry is checked first so that no engine call is made before init or after
        // destroy.
        return libraService != null && libraService!!.isNavigationPaused()
    }

    override fun setOnNavigationListener(listener: OnNavigationListener?) {
        // Only one navigation listener is held, so this replaces any earlier listener. Passing
        // null stops all navigation callbacks.
        val info = createdListenerInfo
        info.onNavigationListener = listener
    }

    override fun addOnServiceLocationChangeListener(listener: OnLocationChangeListener) {
        val info = createdListenerInfo
        if (info.onServiceLocationChangeListeners == null) {
            // A copy-on-write list lets the driver callbacks iterate it while listeners are added
            // or removed on other threads.
            info.onServiceLocationChangeListeners = CopyOnWriteArrayList()
        }
        var needAdd = false
        val onServiceLocationChangeListeners = info.onServiceLocationChangeListeners
        // Adding is skipped when the list already contains the listener, so registering twice
        // gives only one callback per event.
        if (onServiceLocationChangeListeners != null && !onServiceLocationChangeListeners.contains(listener)) {
            needAdd = true
        }
        if (needAdd) {
            info.onServiceLocationChangeListeners?.add(listener)
        }
    }

    override fun removeOnServiceLocationChangeListener(listener: OnLocationChangeListener) {
        val info = _listenerInfo ?: return
        val onServiceLocationChangeListeners = info.onServiceLocationChangeListeners ?: return
        onServiceLocationChangeListeners.remove(listener)
    }

    override fun onDestroy() {
        synchronized(lockObj) {
            AppLog.debug("onDestroy() called: ")
            // The active route is read before the registry reset, because afterwards it can no
            // longer be reached through the registry.
            val route = if (libraService != null) libraService!!.getActiveSearchResult() else null
            // GPS logging stops while libraService is still set; setGpsLogEnabled does nothing
            // once it is null.
            setGpsLogEnabled(false)

            // Reset and route destruction run on the main thread. From another thread they are
            // posted, so libraService stays non-null until the posted block runs and the lock is
            // no longer held by then.
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                LibraSettingRegistry.reset()
                if (route != null) {
                    route.destroy()
                }
                libraService = null

            } else {
                Handler(Looper.getMainLooper()).post {
                    LibraSettingRegistry.reset()
                    if (route != null) {
                        route.destroy()
                    }
                    libraService = null
                }
            }
            // Unbinds the background service right away, even when the rest of the teardown is
            // posted.
            stopNavigationService()
        }
    }

    override fun init(pathSettings: LocalStorageFiles?) {
        AppLog.debug("init() called: ")
        // Engine log output is routed through TruckLibraLogReceiver on every init.
        AppLogger.setDelegate(TruckLibraLogReceiver())
        val initialized: Boolean
        // With a navigation path the hybrid initializer is used, which receives that path;
        // otherwise the online initializer is used. Each init creates a new notification driver.
        if (pathSettings != null && pathSettings.navigationPath != null) {
            initialized = LibraSettingRegistry.hasSetting(TruckLibraHybridInitializer(naviContext, createNotificationDriver(), pathSettings.navigationPath))
        } else {
            initialized = LibraSettingRegistry.hasSetting(TruckLibraOnlineInitializer(naviContext, createNotificationDriver()))
        }
        if (initialized) {
            this.libraService = LibraSettingRegistry.getInstance()
        }

        // If the registry rejects the initializer, init stops here and leaves the previous cached
        // state as it was.
        if (libraService == null) {
            return
        }
        _listenerInfo = createdListenerInfo
        // The saved default location replaces the current one, so lastLocation is valid before the
        // first fix arrives.
        _lastLocation = NaviSetting.getInstance(naviContext).naviDefaultLocation
        _timestamp = 0
        rerouteCycleManager.reset()
        _isRunningChangeRoadType = false
        _lastLibraGuidanceInfo = null
        _lastViaPoint = null
        _isPassedNearbyViaSpot = false
    }

    override fun startFollowRoadNavigation(truck: MyTruck?) {
        if (libraService == null) {
            return
        }
        // Starts from the sample large-truck values. Any truck passed in overrides every
        // dimension, the load figures and the dangerous-goods flag.
        var carType: NTCarRouteSearchParam.CarType? = NTCarRouteSearchParam.CarType.LARGE_TRUCK
        val sample = CarRegisterValuesSample.LARGE
        var length = sample.length
        var width = sample.width
        var height = sample.height
        var maxLoad = sample.maxCapacity
        var weight = sample.weight
        var carryDangerousGoods = false
        if (truck != null) {
            try {
                // A car type that does not parse as an integer keeps LARGE_TRUCK. A parsed code
                // for which getName returns null also ends up as LARGE_TRUCK at setCarType.
                carType = NTCarRouteSearchParam.CarType.getName(Integer.parseInt(truck.carType))
            } catch (ignore: NumberFormatException) {
            }

            height = truck.height
            width = truck.width
            length = truck.length
            weight = truck.weight
            maxLoad = truck.maxCapacity
            carryDangerousGoods = truck.carryingDangerousGoods
        }
        val builder = NTCarSection.CarSpecBuilder().apply {
            // Height, width and length pass through TimeConverter.ceilDiv10. Weight and maximum
            // load are passed unchanged.
            setHeight(TimeConverter.ceilDiv10(height))
            setWidth(TimeConverter.ceilDiv10(width))
            setLength(TimeConverter.ceilDiv10(length))
            setWeight(weight)
            setMaxLoad(maxLoad)
            setHasDangerousGoods(carryDangerousGoods)
        }

        val settings = CarRouteSettings().apply {
            setCarSpec(builder.build())
            setCarType(carType ?: NTCarRouteSearchParam.CarType.LARGE_TRUCK)
            // Road alerts come from RouteSectionUtil using the current context.
            setRoadAlert(RouteSectionUtil.createCarRoadAlert(naviContext))
        }
        libraService?.startFollowRoad(settings)
    }

    override fun stopFollowRoadNavigation() {
        if (libraService == null) {
            return
        }
        libraService?.stopFollowRoad()
    }

    override fun isDuringFollowRoadNavigation(): Boolean {
        // Follow-road is reported only while guidance is ready and no route navigation is running.
        // Active navigation therefore makes this false even when guidance is ready.
        return libraService != null && !isDuringNavigation() && libraService!!.isGuidanceReady()
    }

    override fun isDuringNavigation(): Boolean {
        return libraService != null && libraService!!.isNavigating()
    }

    override fun isDuringPositioning(): Boolean {
        return libraService != null && libraService!!.isPositioningStarted()
    }

    override fun saveLastLocation() {
        // Persists the cached location, so the next init starts from it.
        NaviSetting.getInstance(naviContext).saveNaviDefaultLocation(_lastLocation)
    }

    override fun getLastRouteMatchStatus(): LibraRouteMatchStatus? {
        return _lastRouteMatchStatus
    }

    override fun getCurrentRouteSection(): NTRouteSection? {
        return if (libraService == null) {
            null
        } else createRerouteSection()

    }

    override fun hasRestorationRouteSection(): Boolean {
        val service = libraService ?: return false
        // The restoration section is the engine's saved section read back as NTCarSection.
        // deleteRestorationRouteSection clears it.
        return service.getRouteSection<NTCarSection>() != null
    }

    override fun getRestorationRouteSection(): NTCarSection? {
        return if (libraService == null)
            null
        else
            libraService!!.getRouteSection<NTCarSection>()
    }

    override fun setPositioningOwner() {
        // Only the pause and end callbacks read this flag, to decide whether to stop positioning
        // as well.
        _hasPositioningOwner = true
    }

    override fun clearPositioningOwner() {
        _hasPositioningOwner = false
    }

    override fun getGuidanceImage(code: Int): Bitmap? {
        return libraService?.getGuideImage(code)
    }

    override fun setMapMatchEnabled(enabled: Boolean) {
        if (libraService == null) return
        val positioningSetting = libraService!!
            .getDynamicSetting(LibraPositioningDynamicSetting::class.java)
        if (positioningSetting != null) {
            positioningSetting.setMapMatchEnabled(enabled)
            libraService!!.commitDynamicSetting(positioningSetting)
        }
    }

    override fun isMapMatchEnabled(): Boolean {
        if (libraService != null) {
            val positioningSetting = libraService!!.getDynamicSetting(LibraPositioningDynamicSetting::class.java)
            // False is returned both when the setting is missing and when map matching is off.
            if (positioningSetting != null && positioningSetting.isMapMatchEnabled) {
                return true
            }
        }
        return false
    }

    override fun isGuidanceMute(): Boolean {
        // Guidance counts as muted when the persisted mute setting or the temporary mute is on.
        // The road-alert voices check this before playing.
        return (NaviSetting.getInstance(naviContext).isNaviMuteGuidanceEnabled || _isTempGuidanceMute)
    }

    override fun isDisasterAlertGuidanceEnable(): Boolean {
        return NaviSetting.getInstance(naviContext).isNaviDisasterAlertGuidanceEnabled
    }

    override fun setTempGuidanceMute(mute: Boolean) {
        // While the persisted mute is on, temporary changes are ignored. A temporary unmute
        // therefore cannot override the user's persistent mute.
        if (!NaviSetting.getInstance(naviContext).isNaviMuteGuidanceEnabled) {
            setMuteGuidanceEnabled(mute)
            _isTempGuidanceMute = mute
        }
    }

    override fun getBackgroundOffTimerTime(): Long {
        return _backgroundOffTimerTime
    }

    override fun setBackgroundOffTimerTime(offTimerTime: Long) {
        AppLog.debug("setBackgroundOffTimerTime() called: offTimerTime = [%s]", offTimerTime)
        _backgroundOffTimerTime = offTimerTime
    }

    override fun setBackgroundNavigationEnabled(enabled: Boolean) {
        _backgroundNavigationEnabled = enabled
        // Enabling binds the service only while navigating. Otherwise binding waits for the
        // navigation start or resume callback.
        if (enabled) {
            if (isDuringNavigation()) {
                startNavigationService()
            }
        } else {
            stopNavigationService()
        }
    }

    override fun isBackgroundNavigationEnabled(): Boolean {
        return _backgroundNavigationEnabled
    }

    override fun setBackgroundNaviActivity(isBackground: Boolean) {
        // While navigation is paused the call is ignored, so the stored flag keeps its previous
        // value.
        if (isPauseNavigation())
            return

        AppLog.debug("setIsBackgroundNaviActivity() called: isBackground = [%s]", isBackground)
        _isBackgroundNaviActivity = isBackground
        setBackgroundMode()
    }

    override fun isBackgroundNaviActivity(): Boolean {
        return _isBackgroundNaviActivity
    }

    override fun isBackgroundNaviMode(): Boolean {
        // Background mode needs both the activity flag and a connected service binder.
        return _isBackgroundNaviActivity && isStartedBackgroundNaviService()
    }

    override fun isStartedBackgroundNaviService(): Boolean {
        return if (libraService == null) false else isBindBackgroundNaviService()
    }

    fun isBindBackgroundNaviService(): Boolean {
        return _backgroundNaviBinder != null
    }

    private fun bindBackgroundNaviService() {
        if (!isBindBackgroundNaviService()) {
            // The "|| _isNaviServiceBound" keeps the flag true when an earlier bind had succeeded.
            // BIND_AUTO_CREATE creates the service if it is not running.
            _isNaviServiceBound = naviContext.bindService(
                Intent(naviContext, BackgroundNaviService::class.java),
                naviServiceConnection,
                Context.BIND_AUTO_CREATE
            ) || _isNaviServiceBound
        }
    }

    private fun unbindBackgroundNaviService() {
        // Unbinding only after a successful bind avoids calling unbindService for a connection
        // that was never bound.
        if (_isNaviServiceBound) {
            naviContext.unbindService(naviServiceConnection)
            _isNaviServiceBound = false
            _backgroundNaviBinder = null
        }
    }

    private val naviServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            AppLog.debug("onServiceConnected() called: name = [%s], service = [%s]", name, service)
            // Only this process's LocalBinder is kept, and setBackgroundMode then applies any
            // background flag set before the connection arrived.
            if (service is BackgroundNaviService.LocalBinder) {
                _backgroundNaviBinder = service
            }
            setBackgroundMode()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            AppLog.debug("onServiceDisconnected() called: name = [%s]", name)
            // After a disconnect, isBindBackgroundNaviService reads false, but _isNaviServiceBound
            // stays true so unbind still runs later.
            _backgroundNaviBinder = null
        }
    }

    override fun pauseNavigation(isArrived: Boolean?) {
        // A null arrival flag means the call is ignored entirely.
        if (libraService == null || isArrived == null) {
            return
        }
        AppLog.debug("pauseNavigation() called: ")
        _isArrivedPause = isArrived
        libraService?.pauseNavigation()
    }

    override fun playAnyGuidanceVoice(message: String, priority: Int, callback: OnPlayAnyTextCallback?) {
        _playAnyTextCallback = callback
        val textVoice = LibraTextVoice.LibraTextVoiceBuilder(naviContext, message)
            .setPriority(priority)
            .build()
        // Uses the registry singleton directly rather than libraService, so there is no registry
        // null check here. Each request gets its own PlaybackRequestListener.
        val launcher = LibraSettingRegistry.getInstance().getVoiceManager()
        launcher.enqueue(textVoice, PlaybackRequestListener())
    }

    override fun playFixedGuidanceVoice(type: NaviController.FixedGuideType?) {
        if (libraService == null) {
            return
        }
        // Each controller type maps to the engine enum of the same name; null or any other value
        // plays nothing.
        when (type) {
            NaviController.FixedGuideType.BG_CONTINUE -> libraService?.setFixedGuideType(LibraFixedGuideType.BG_CONTINUE)
            NaviController.FixedGuideType.BG_END_AFTER_5MIN -> libraService?.setFixedGuideType(LibraFixedGuideType.BG_END_AFTER_5MIN)
            NaviController.FixedGuideType.BG_END -> libraService?.setFixedGuideType(LibraFixedGuideType.BG_END)
            NaviController.FixedGuideType.UPDATE_ROUTE -> libraService?.setFixedGuideType(LibraFixedGuideType.UPDATE_ROUTE)
            else -> {
            }
        }
    }

    override fun removeOnPlayAnyTextCallback() {
        _playAnyTextCallback = null
    }

    override fun resetCheckPassViaSpot() {
        libraService?.resetCheckPassViaSpot()
    }

    override fun resumeNavigation() {
        if (libraService == null) {
            return
        }
        AppLog.debug("resumeNavigation() called: ")
        libraService?.resumeNavigation()
    }

    fun startPostLogging() {
        val token = UuidProvider.getUuid(naviContext, "TKN")
        // Post logging needs the token stored under that key, and an empty or missing token skips
        // it. The server type is fixed to PRODUCTION.
        if (TextUtils.isEmpty(token)) {
            return
        }

        val serverType = LibraSelroRixOption.ServerType.PRODUCTION
        val option = LibraSelroRixOption(naviContext, serverType, "android.truck", token)
        AppLog.debug("startPostLogging() called: ")
        libraService?.setSelroRix(option)
    }

    fun stopPostLogging() {
        AppLog.debug("stopPostLogging() called: ")
        libraService?.stopSelroRix()
    }


    override fun forceFoundNewRoute() {
    }

    override fun setNewGuidanceroute() {
        // The pending real-time route is handed over only once. Without a listener it stays
        // pending and checkNewRouteStatus keeps reporting it.
        val info = _listenerInfo
        val listener = info?.onNavigationListener
        if (listener != null && _realtimeNewRoute != null) {
            listener.setNewRoute(_realtimeNewRoute!!)
            _realtimeNewRoute = null
            _compareResult = null
        }
    }

    override fun startManualReroute() {
        if (libraService == null) {
            return
        }
        AppLog.debug("startManualReroute() called: ")
        // The section is a fresh copy from the engine, tagged MANUAL_REROUTE so the completion
        // callback can report the type.
        val routeSection = createRerouteSection()
        if (routeSection != null) {
            routeSection.setTag(OnNavigationListener.RouteSearchType.MANUAL_REROUTE)
            startReroute(routeSection)
        }
    }

    override fun startAutoReroute(section: NTRouteSection?) {
        if (libraService == null || section == null) {
            return
        }
        AppLog.debug("startAutoReroute() called: routeSection = [%s]", section)
        // Cancels only an outstanding auto reroute, so at most one auto-reroute search is pending.
        // Searches of other kinds continue.
        if (_requested != null && OnNavigationListener.RouteSearchType.AUTO_REROUTE == _requested!!.tag) {
            _requested!!.cancel()
        }
        section.setTag(OnNavigationListener.RouteSearchType.AUTO_REROUTE)
        startReroute(section)
    }

    override fun startUserReroute(location: NTGeoLocation?) {
        if (libraService == null) {
            return
        }
        AppLog.debug("startUserReroute() called: location = [%s]", location)
        val routeSection = createRerouteSection()
        if (routeSection != null) {
            // The origin is replaced with the given location. The location is wrapped in
            // NTRouteSpot without a null check.
            routeSection.setOriginSpot(NTRouteSpot(location))
            routeSection.setTag(OnNavigationListener.RouteSearchType.USER_REROUTE)
            startReroute(routeSection)
        }
    }

    override fun startReroute(route: RouteSearchResult?) {
        // Applies an existing search result directly to the engine without starting a new search.
        if (libraService == null || route == null) {
            return
        }
        AppLog.debug("startReroute() called:")
        reroute(route)
    }

    override fun startChangeReroute(section: NTRouteSection?, listener: OnChangeRerouteListener?) {
        if (libraService == null) {
            return
        }
        if (section != null) {
            section.setTag(OnNavigationListener.RouteSearchType.CHANGE_REROUTE)
            // The change listener is wrapped so the reroute request can report start, completion
            // or failure back to it.
            startReroute(section, ChangeRerouteResultListener(listener))
        }
    }

    override fun startBackgroundNavigation(arguments: LibraStartNavigationArguments?) {
        if (libraService == null || arguments == null) {
            return
        }
        AppLog.debug("startBackgroundNavigation() called: arguments = [%s]", arguments)
        // Claims positioning ownership and starts positioning first, so the pause and end
        // callbacks stop positioning afterwards.
        setPositioningOwner()
        startPositioning()
        arguments.setGuided(_demoModeEnabled)
        try {
            libraService?.startNavigation(arguments)
        } catch (e: LibraNavigationException) {
            AppLog.error(e, "startBackgroundNavigation() is failed !")
        }
    }

    override fun startRemoveViaReroute(routeSpot: NTRouteSpot?) {
        if (libraService == null) {
            return
        }
        AppLog.debug("startRemoveViaReroute() called: routeSpot = [%s]", routeSpot)
        routeSpot ?: return
        val routeSection = createRerouteSection()
        if (routeSection != null) {
            val spots = routeSection.viaSpotList
            // Removes only the first via spot that isSameSpot matches. If none matches, the
            // reroute is still requested with every via spot kept.
            for (spot in spots) {
                if (isSameSpot(spot, routeSpot)) {
                    routeSection.removeViaSpot(spots.indexOf(spot))
                    break
                }
            }
            routeSection.setTag(OnNavigationListener.RouteSearchType.REMOVE_VIA_REROUTE)
            startReroute(routeSection)
        }
    }


    override fun hasRoute(priority: NTCarRouteSearchParam.NTCarRouteSearchPriority?): Boolean {
        val service = libraService ?: return false
        val routeSearchResult = service.getActiveSearchResult()
        if (routeSearchResult != null) {
            // The priority is mapped to a search identifier, and the route counts only if the
            // active result contains it. A missing result or an unknown mapping gives false.
            val type = RouteResultUtils.getRouteSearchIdentifierByPriority(routeSearchResult, priority)
            if (type != null) {
                return routeSearchResult.containsIdentifier(type)
            }
        }
        return false
    }

    override fun startRemoveNextViaReroute(isMute: Boolean) {
        if (libraService == null) {
            return
        }
        AppLog.debug("startRemoveNextViaReroute() called: ")
        val routeSection = createRerouteSection()
        if (routeSection != null) {
            val spots = routeSection.viaSpotList
            // An empty via list is left alone, but the reroute is still requested.
            if (spots.size > 0) {
                routeSection.removeViaSpot(0)
            }
            routeSection.setTag(OnNavigationListener.RouteSearchType.REMOVE_VIA_REROUTE)
            // The flag is set just before the search, so only this reroute's completion skips the
            // update voice.
            _isMuteNewRouteVoiceOnce = isMute
            startReroute(routeSection)
        }
    }

    private fun startReroute(section: NTRouteSection) {
        startReroute(section, null)
    }

    private fun startReroute(section: NTRouteSection, listener: OnRerouteResultListener?) {
        // The listener hears onRerouteWillStart before the request is submitted. If the queue
        // rejects the request, the outcome is only logged and no failure callback follows.
        val info = _listenerInfo
        if (info?.onNavigationListener != null) {
            info.onNavigationListener!!
            .onRerouteWillStart(findRouteSearchType(section), section, _roadType)
        }
        // Every reroute goes through searchRoute, so it becomes the new _requested handle and can
        // be cancelled by cancelSearchRoute.
        val isRequested = searchRoute(RerouteSectionRequest(section, info?.onNavigationListener, this, listener))

        AppLog.info("startReroute is %s",isRequested)
    }

    /**
     * GPSサービスがON or OFFになっているかを取得します
     * @return GPSサービスON or OFF.
     */
    override fun isGpsLocationServiceEnabled(): Boolean {
        // Reads the engine's positioning-active state, which isDuringPositioning does not use;
        // that method reads positioning-started instead.
        return libraService != null && libraService!!.isPositioningActive()
    }

    fun setSpeedCameraAlertEnable(enable: Boolean) {
        // The same read-modify-commit pattern as the other setters. Without the registry or the
        // setting, nothing changes.
        if (libraService == null) return
        val naviSetting = libraService?.getDynamicSetting(LibraNavigationDynamicSetting::class.java)

        if (naviSetting != null) {
            naviSetting.isSpeedCameraAlertEnabled = enable
            libraService?.commitDynamicSetting(naviSetting)
        }
    }

    fun setLogSendCycle(second: Int) {
        if (libraService == null) return
        val gpsLogSetting = libraService?.getDynamicSetting(LibraGpsLogDynamicSetting::class.java)

        if (gpsLogSetting != null) {
            // The interval is passed through in seconds, as the parameter name states.
            gpsLogSetting.setSendInterval(second)

            libraService?.commitDynamicSetting(gpsLogSetting)
        }
    }

    fun setRouteCheckCycle(second: Int) {
        if (libraService == null) return
        val routeCalcStarterSetting = libraService?.getStarterSetting(LibraNavigationStarterSetting::class.java)

        if (routeCalcStarterSetting != null) {
            // This is a starter setting, committed with commitStarterSetting rather than
            // commitDynamicSetting.
            routeCalcStarterSetting.routeCheckInterval = second

            libraService?.commitStarterSetting(routeCalcStarterSetting)
        }
    }

    //ガイダンス音量設定
    fun setGuidanceVolume(volume: Float) {
        if (libraService == null) return
        val voiceSetting = libraService?.getDynamicSetting(LibraVoicePlaybackDynamicSetting::class.java)
        if (voiceSetting != null) {
            // The volume is passed through without clamping.
            voiceSetting.volume = volume
            libraService?.commitDynamicSetting(voiceSetting)
        }
    }

    //Audio Focus設定
    fun setAudioFocusEnabled(isEnable: Boolean) {
        if (libraService == null) return
        val voiceSetting = libraService?.getDynamicSetting(LibraVoicePlaybackDynamicSetting::class.java)

        if (voiceSetting != null) {
            voiceSetting.isAudioFocusEnabled = isEnable
            libraService?.commitDynamicSetting(voiceSetting)
        }
    }

    fun setDemoExpressSpeed(speed: Int) {
        if (libraService == null) return
        val simulationSetting = libraService?.getDynamicSetting(LibraRouteSimulationDynamicSetting::class.java)

        if (simulationSetting != null) {
            // Express and ordinary demo speeds are separate simulation settings, each committed on
            // its own.
            simulationSetting.setExpressUpdateSpeed(speed)
            libraService?.commitDynamicSetting(simulationSetting)
        }
    }

    fun setDemoOrdinarySpeed(speed: Int) {
        if (libraService == null) return
        val simulationSetting = libraService?.getDynamicSetting(LibraRouteSimulationDynamicSetting::class.java)

        if (simulationSetting != null) {
            simulationSetting.setOrdinaryUpdateSpeed(speed)
            libraService?.commitDynamicSetting(simulationSetting)
        }
    }

    override fun getLatestLocationInfo(): PositionInfo? {
        return libraService?.getPositionInfo()
    }

    fun setAutoRerouteEnabled(enabled: Boolean) {
        // Only stored here; checkAutoReroute reads it when the route match goes off route.
        _autoRerouteEnabled = enabled
    }

    /**BG設定  */
    fun setBackgroundTimerShorterEnabled(isEnable: Boolean) {
        // When enabled, setBackgroundMode divides the off-timer by 6 instead of 1.
        _backgroundTimerShorterEnabled = isEnable
    }

    /**ナビガイダンス  */
    //ガイダンス案内設定
    fun setMuteGuidanceEnabled(isEnable: Boolean) {
        if (libraService == null) return
        val naviSetting = libraService?.getDynamicSetting(LibraNavigationDynamicSetting::class.java)

        if (naviSetting != null) {
            // Sets the engine's guidance mute directly. setTempGuidanceMute also arrives here with
            // its temporary value.
            naviSetting.setGuidanceMute(isEnable)
            libraService?.commitDynamicSetting(naviSetting)
        }
    }

    //天気ガイダンス
    fun setWeatherGuidanceEnable(isEnable: Boolean) {
        if (libraService == null) return
        val weatherGuideSetting = libraService?.getDynamicSetting(LibraWeatherGuidanceDynamicSetting::class.java)

        if (weatherGuideSetting != null) {
            // Engine weather notification guidance follows this flag.
            weatherGuideSetting.isNotifyGuidanceEnabled = isEnable

            libraService?.commitDynamicSetting(weatherGuideSetting)
        }
    }

    //ランドマークガイダンス設定
    fun setLandmarkGuidanceEnable(isEnable: Boolean) {
        if (libraService == null) return
        val naviSetting = libraService?.getDynamicSetting(LibraNavigationDynamicSetting::class.java)

        if (naviSetting != null) {
            naviSetting.isLandmarkGuidanceEnabled = isEnable
            libraService?.commitDynamicSetting(naviSetting)
        }
    }

    //お勧めレーンガイダンス設定
    fun setRecommendLaneGuidanceEnable(isEnable: Boolean) {
        if (libraService == null) return
        val naviSetting = libraService?.getDynamicSetting(LibraNavigationDynamicSetting::class.java)

        if (naviSetting != null) {
            // Recommended-lane guidance is stored in the engine's expressway lane setting.
            naviSetting.isExpressWayLaneGuidanceEnabled = isEnable
            libraService?.commitDynamicSetting(naviSetting)
        }
    }

    //合流注意ガイダンス設定
    fun setGuideMergePointEnable(isEnable: Boolean) {
        if (libraService == null) return
        val naviSetting = libraService?.getDynamicSetting(LibraNavigationDynamicSetting::class.java)

        if (naviSetting != null) {
            naviSetting.isMergingPointGuidanceEnabled = isEnable
            libraService?.commitDynamicSetting(naviSetting)
        }
    }

    //サグ注意ガイダンス
    fun setSagAttentionEnable(isEnable: Boolean) {
        if (libraService == null) return
        val naviSetting = libraService?.getDynamicSetting(LibraNavigationDynamicSetting::class.java)

        if (naviSetting != null) {
            naviSetting.isSagAttentionEnabled = isEnable
            libraService?.commitDynamicSetting(naviSetting)
        }
    }

    // 道路規制案内設定
    fun setRestrictionFollowRoadGuidanceEnabled(isEnable: Boolean) {
        if (libraService == null) return
        val naviSetting = libraService?.getDynamicSetting(LibraNavigationDynamicSetting::class.java)

        if (naviSetting != null) {
            naviSetting.isRestrictionFollowRoadGuidanceEnabled = isEnable
            libraService?.commitDynamicSetting(naviSetting)
        }
    }

    // 車線減少案内設定
    fun setHighwayLaneDecreaseGuidanceEnabled(isEnable: Boolean) {
        if (libraService == null) return
        val naviSetting = libraService?.getDynamicSetting(LibraNavigationDynamicSetting::class.java)

        if (naviSetting != null) {
            naviSetting.isHighwayLaneDecreaseGuidanceEnabled = isEnable
            libraService?.commitDynamicSetting(naviSetting)
        }
    }

    // 交通渋滞車線案内設定
    fun setTrafficJamLaneGuidanceEnabled(isEnable: Boolean) {
        if (libraService == null) return
        val naviSetting = libraService?.getDynamicSetting(LibraNavigationDynamicSetting::class.java)

        if (naviSetting != null) {
            naviSetting.isTrafficJamLaneGuidanceEnabled = isEnable
            libraService?.commitDynamicSetting(naviSetting)
        }

    }

    //Zone30
    fun setZone30GuidanceEnable(isEnable: Boolean) {
        if (libraService == null) return
        val naviSetting = libraService?.getDynamicSetting(LibraNavigationDynamicSetting::class.java)

        if (naviSetting != null) {
            naviSetting.setZone30GuidanceEnabled(isEnable)
            libraService?.commitDynamicSetting(naviSetting)
        }
    }

    //狭路ガイダンス
    fun setNarrowAttentionGuidanceEnabled(isEnable: Boolean) {
        if (libraService == null) return
        val naviSetting = libraService?.getDynamicSetting(LibraNavigationDynamicSetting::class.java)

        if (naviSetting != null) {
            naviSetting.setNarrowAttentionEnabled(isEnable)
            libraService?.commitDynamicSetting(naviSetting)
        }
    }

    //車高注意ガイダンス
    fun setHeightAttentionGuidanceEnabled(isEnable: Boolean) {
        if (libraService == null) return
        val naviSetting = libraService?.getDynamicSetting(LibraNavigationDynamicSetting::class.java)

        if (naviSetting != null) {
            naviSetting.setHeightAttentionEnabled(isEnable)
            libraService?.commitDynamicSetting(naviSetting)
        }
    }

    //踏切注意ガイダンス
    fun setRailwayCrossingGuidanceEnable(isEnable: Boolean) {
        if (libraService == null) return
        val naviSetting = libraService?.getDynamicSetting(LibraNavigationDynamicSetting::class.java)

        if (naviSetting != null) {
            naviSetting.isRailwayCrossingEnabled = isEnable
            libraService?.commitDynamicSetting(naviSetting)
        }
    }

    //渋滞/規制案内設定
    fun setVicsGuidanceEnable(isEnable: Boolean) {
        if (libraService == null) return
        val naviSetting = libraService?.getDynamicSetting(LibraNavigationDynamicSetting::class.java)

        if (naviSetting != null) {
            // One flag sets both traffic and regulation guidance, so they cannot differ through
            // this method.
            naviSetting.isTrafficGuidanceEnabled = isEnable
            naviSetting.isRegulationGuidanceEnabled = isEnable
            libraService?.commitDynamicSetting(naviSetting)
        }
    }

    //危険事故案内
    fun setAccidentPointGuidanceEnable(isEnable: Boolean) {
        if (libraService == null) return
        val naviSetting = libraService?.getDynamicSetting(LibraNavigationDynamicSetting::class.java)

        if (naviSetting != null) {
            naviSetting.isAccidentGuidanceEnabled = isEnable
            libraService?.commitDynamicSetting(naviSetting)
        }

    }

    override fun speakReasonSuggestingReroute(route: RouteSearchResult?) {
        val result = route?.selectedRoute?.routeCheckResult ?: return
        // Passes the selected route's check result to the engine with the value 15. A missing
        // route, selected route or check result means nothing is sent.
        libraService?.notifyRouteCheckResult(result, 15)
    }


    override val lastTimestamp: Long
        get() = _timestamp

    override val lastLocation: NTGeoLocation
        get() = _lastLocation

    private fun createRerouteSection(): NTRouteSection? {
        // Each call returns whatever current section the engine gives. Callers tag it, remove via
        // spots or change its origin before submitting it.
        return libraService?.getCurrentRouteSection()
    }

    internal fun reroute(route: RouteSearchResult) {
        // The engine gets the route first. Analytics logs an offline reroute only when the
        // selected route was created offline.
        libraService?.reroute(route)
        if (route.selectedRoute != null) {
            val selectedRoute = route.selectedRoute
            if (selectedRoute?.createFrom == NTRouteSummary.CreateFrom.OFFLINE) {
                TruckAnalytics.OfflineLogger.logReroute()
            }
        }
    }

    private fun changeRoadTypeForce(): Boolean {
        AppLog.debug("changeRoadTypeForce() called")
        if (libraService == null) {
            return false
        }
        if (_isRunningChangeRoadType) {
            return false
        }
        // Without an active route or guidance info nothing changes and false is returned.
        if (getCurrentGuidanceRoute() != null && _lastLibraGuidanceInfo != null) {
            // 現在の道路種別を取得する
            val guideType = _lastLibraGuidanceInfo!!.getGuidePoint(LibraGuidanceInfo.GpGroup.NORMAL)
            var type: LibraRoadType? = null
            if (guideType != null) {
                // The road being driven is read from the normal guide point's in-road type. When
                // there is no guide point, it falls back to the latest position info.
                type = guideType.guidePoint.inRoadType
            } else {
                val locationInfo = getLatestLocationInfo()
                if (locationInfo != null) {
                    type = locationInfo.libraRoadType
                }
            }
            // The target is the opposite type. For example, LOCAL or null becomes HIGHWAY, and
            // HIGHWAY becomes LOCAL.
            type = if (type != LibraRoadType.HIGHWAY) LibraRoadType.HIGHWAY else LibraRoadType.LOCAL
            _isRunningChangeRoadType = true
            val section = createChangeRoadTypeRouteSection(type)
            if (section != null) {
                // Tagged so the reroute callbacks report CHANGE_ROAD_TYPE_REROUTE.
                section.setTag(OnNavigationListener.RouteSearchType.CHANGE_ROAD_TYPE_REROUTE)
                startReroute(section)
                return true
            }
        }
        return false
    }

    private fun createChangeRoadTypeRouteSection(type: LibraRoadType): NTRouteSection? {
        if (libraService == null) {
            return null
        }
        val section = createRerouteSection()
        // An origin spot is required, because the target road type is written into its location's
        // road category.
        if (section != null && section.originSpot != null) {
            var category: NTCarRoadCategory = NTCarRoadCategory.ORDINARY_UNWARRANTED
            // HIGHWAY maps to EXPRESS; every other type maps to ORDINARY_UNWARRANTED.
            if (type == LibraRoadType.HIGHWAY) {
                category = NTCarRoadCategory.EXPRESS
            }
            val spotLocation = section.originSpot.spotLocation
            spotLocation?.setRoadCategory(category)
            return section
        }
        return null
    }

    private fun setBackgroundMode() {
        // Nothing happens until the background service has connected. The connection callback
        // calls this again once it has.
        if (isBindBackgroundNaviService()) {
            val service = _backgroundNaviBinder?.service
            if (_isBackgroundNaviActivity) {
                var myDioide = 1
                if (_backgroundTimerShorterEnabled) {
                    // Worked example: the default one-hour timer is 3,600,000 ms. With the shorter
                    // timer it becomes 600,000 ms, and the same divided value goes to analytics.
                    myDioide = 6
                }
                service?.startBackgroundMode(
                    isPauseNavigation(),
                    _lastLibraGuidanceInfo,
                    _backgroundOffTimerTime / myDioide,
                    _isFirstBackgroundNavigation
                )
                // Cleared after the first entry, so later entries pass false to the service.
                _isFirstBackgroundNavigation = false
                TruckAnalytics.NavigationLogger.logBgNavigationModeStart(_backgroundOffTimerTime / myDioide)
            } else {
                service?.stopBackgroundMode()
            }
        }
    }

    override fun getCurrentGuidanceRoute(): RouteSearchResult? {
        return if (libraService == null) null else libraService!!.getActiveSearchResult()
    }

    override fun getRoadType(): LibraRoadType {
        if (libraService == null) {
            return LibraRoadType.UNKNOWN
        }
        var roadType = LibraRoadType.UNKNOWN
        // Reads only the guidance info's normal guide point. This can differ from the cached
        // _roadType, which comes from position callbacks.
        if (getCurrentGuidanceRoute() != null) {
            if (_lastLibraGuidanceInfo != null) {
                val guide = _lastLibraGuidanceInfo!!.getGuidePoint(LibraGuidanceInfo.GpGroup.NORMAL)
                if (guide != null) {
                    roadType = guide.guidePoint.inRoadType
                }
            }
        }
        return roadType
    }

    private fun createNotificationDriver(): AbsLibraNotificationDriver {
        // The driver adapts engine events into cached state and listener calls. init creates a new
        // one for each initializer.
        return object : AbsLibraNotificationDriver() {

            override fun onStartedPositioning() {
                super.onStartedPositioning()
                val info = _listenerInfo
                val listener = info?.onNavigationListener
                listener?.onStartedPositioning()
            }

            override fun onStoppedPositioning() {
                super.onStoppedPositioning()
                val info = _listenerInfo
                val listener = info?.onNavigationListener
                listener?.onStoppedPositioning()
            }

            override fun onStartedNavigation() {
                AppLog.debug("onStartedNavigation() called: ")

                // A new navigation starts with a fresh reroute cycle and a cleared nearby-via edge
                // state.
                rerouteCycleManager.reset()
                _isPassedNearbyViaSpot = false
                // The background service is bound only when background navigation is enabled.
                if (_backgroundNavigationEnabled) {
                    startNavigationService()
                }
                val info = _listenerInfo
                val listener = info?.onNavigationListener
                listener?.onNavigationStarted()
            }

            override fun onPausedNavigation(floorIndex: Int, reason: Int) {
                AppLog.debug("onPauseNavigation() called: floorIndex = [%s], reason = [%s]", floorIndex, reason)
                // Reason code 1006 also clears the engine guidance before the pause is logged.
                if (reason == 1006) {
                    this@LibraManager.clearGuidance()
                }
                TruckAnalytics.NavigationLogger
                    .logNavigationPause(
                        if (_isArrivedPause)
                            NavigationControlReason.ARRIVED
                        else
                            NavigationControlReason.USER,
                        if (isBackgroundNaviMode())
                            NavigationState.BG
                        else
                            NavigationState.FG
                    )
                // Positioning stops only if this manager claimed ownership.
                if (_hasPositioningOwner) {
                    stopPositioning()
                }
                val info = _listenerInfo
                val listener = info?.onNavigationListener
                listener?.onNavigationPaused(floorIndex, reason)
            }

            override fun onResumedNavigation(floorIndex: Int) {
                AppLog.debug("onResumedNavigation() called: floorIndex = [%s]", floorIndex)
                if (_backgroundNavigationEnabled) {
                    startNavigationService()
                }
                val info = _listenerInfo
                val listener = info?.onNavigationListener
                listener?.onNavigationResumed(floorIndex)
            }

            override fun onEndedNavigation(route: RouteSearchResult, reason: Int) {
                AppLog.debug("onEndedNavigation() called: route = [%s], reason = [%s]", route, reason)
                // Reason code 1006 clears guidance here as well. In the analytics below, only 1005
                // counts as ARRIVED.
                if (reason == 1006) {
                    this@LibraManager.clearGuidance()
                }
                // Logged before stopNavigationService, because unbinding first would make
                // isBackgroundNaviMode report the foreground state.
                TruckAnalytics.NavigationLogger
                    .logNavigationEnd(
                        if (reason == 1005)
                            NavigationControlReason.ARRIVED
                        else
                            NavigationControlReason.USER,
                        if (isBackgroundNaviMode())
                            NavigationState.BG
                        else
                            NavigationState.FG
                    )
                stopNavigationService()
                if (_hasPositioningOwner) {
                    stopPositioning()
                }
                val info = _listenerInfo
                val listener = info?.onNavigationListener
                listener?.onNavigationEnded(route, reason)
            }

            override fun onChangedPosition(positionData: PositionInfo) {
                AppLog.verbose("onChangedPosition() called: positionData = [%s]", positionData)
                val naviData = positionData.navigation

                val naviGeoLocation = naviData.positioningData

                // The callback writes the same cached fields as onUpdateGuideView, but without
                // taking lockObj.
                this@LibraManager._lastLocation = NTGeoLocation(naviGeoLocation.latitudePosition, naviGeoLocation.longitudePosition)
                this@LibraManager._timestamp = positionData.navigation.positioningData.orgGpsData.time
                this@LibraManager._roadType = positionData.libraRoadType
                val info = this@LibraManager._listenerInfo
                val listeners = info?.onServiceLocationChangeListeners
                if (listeners != null && !listeners.isEmpty()) {
                    for (listener in listeners) {
                        // 測位元がGPSかどうかを渡す
                        listener.onLocationChanged(
                            naviGeoLocation,
                            "gps".equals(naviGeoLocation.orgGpsData.provider, true)
                        )
                    }
                }
            }

            /**
             * 逸脱状態が変化したときは呼び出し
             * @param status 逸脱状態
             */
            override fun onChangedRouteMatchStatus(status: LibraRouteMatchStatus) {
                AppLog.debug("onChangedRouteMatchStatus() called: status = [%s]", status)
                _lastRouteMatchStatus = status
                _lastRouteMatchStatusForDebug = status
                if (this@LibraManager.isForceOffRouteForDebug) {
                    _lastRouteMatchStatus = LibraRouteMatchStatus.OFF_ROUTE
                }
                // Reading the stored status means a forced OFF_ROUTE never resets the reroute
                // cycle.
                if (_lastRouteMatchStatus == LibraRouteMatchStatus.ON_ROUTE) {
                    rerouteCycleManager.reset()
                }
            }

            override fun onReadyGpsLog() {
                AppLog.debug("onAlreadyGpsLog() called: ")
                // GPS logging follows the saved setting once the engine reports it is ready.
                this@LibraManager.setGpsLogEnabled(NaviSetting.getInstance(naviContext).isNaviGpsLogEnabled)
            }

            override fun onUpdateGuideView(
                info: LibraGuidanceInfo,
                positionData: PositionInfo,
                status: NTGuidanceListener.NTGuideStatus
            ) {
                synchronized(lockObj) {

                    // The foreground notification is refreshed only while background navigation is
                    // enabled and the service is connected.
                    if (_backgroundNavigationEnabled && _backgroundNaviBinder != null) {
                        val binder = _backgroundNaviBinder
                        val service = binder?.service
                        service?.showForegroundNotification(isPauseNavigation(), info)
                    }

                    // != compares with equals, so a different guidance info drops the cached via
                    // point, and it is captured again below.
                    if (_lastLibraGuidanceInfo != info) {
                        _lastViaPoint = null
                    }
                    _lastLibraGuidanceInfo = info
                    val naviData = positionData.navigation


                    val naviGeoLocation = naviData.positioningData

                    _lastLocation = NTGeoLocation(naviGeoLocation.latitudePosition, naviGeoLocation.longitudePosition)
                    _timestamp = naviData.positioningData.orgGpsData.time
                    _roadType = positionData.libraRoadType

                    val listeners = _listenerInfo?.onServiceLocationChangeListeners
                    if (listeners != null && !listeners.isEmpty()) {
                        for (listener in listeners) {
                            listener.onNavigationLocationChanged(
                                naviData,
                                positionData.isGpsPositioned
                            )
                        }
                    }

                    val listener = _listenerInfo?.onNavigationListener
                    listener?.onGuideViewUpdate(info, status)
                    val prevPassedViaSpot = _isPassedNearbyViaSpot

                    // Only a change from false to true fires onPassedNearbyViaSpot; staying near
                    // the spot does not repeat it.
                    _isPassedNearbyViaSpot = positionData.hasPassedNearbyViaSpot()
                    if (!prevPassedViaSpot && _isPassedNearbyViaSpot) {
                        listener?.onPassedNearbyViaSpot(info)
                    }
                    if (libraService != null) {
                        val result = libraService?.getActiveSearchResult()
                        if (result != null) {
                            // The first via spot of a fresh current section is captured only when
                            // the active result has via spots and none is cached.
                            if (_lastViaPoint == null && result.section.viaSpotList != null
                                && !result.section.viaSpotList.isEmpty()
                            ) {
                                val routeSection = getCurrentRouteSection()
                                if (routeSection != null && routeSection.viaSpotList != null
                                    && !routeSection.viaSpotList.isEmpty()
                                ) {
                                    _lastViaPoint = routeSection.viaSpotList[0] as NTRouteSpot
                                }
                            }
                            if (status == NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_PASSVIAPOINT) {
                                if (listener != null && _lastViaPoint != null) {
                                    // A pass is reported only when the position is within
                                    // VIA_SPOT_PASSED_JUDGE_DISTANCE of the cached via point. The
                                    // cache is cleared even when the distance check fails.
                                    if (NTLocationUtil.getDistance(
                                            positionData.location, _lastViaPoint!!.spotLocation
                                                ?.location
                                        ) < VIA_SPOT_PASSED_JUDGE_DISTANCE
                                    ) {
                                        listener.onPassingViaPoint(result, _lastViaPoint, false)
                                    }
                                }
                                _lastViaPoint = null
                            }
                        }
                    }
                    // While navigation is paused, no reroute check runs.
                    if (!isPauseNavigation()) {
                        rerouteCycleManager.checkRerouteIfCycle(
                            RouteStatusCheckAction(
                                this@LibraManager,
                                positionData,
                                listener
                            )
                        )
                    }
                }
            }

            // 逸脱時の再検索要求はログ出力のみ
            override fun onRequestRerouteForOffRoute(section: NTRouteSection) {
                AppLog.debug("onRequestRerouteForOffRoute() called: section = [%s]", section)
            }

            /**
             * 再検索完了時の呼び出し
             * @param newRoute 新しい経路
             * @param oldRoute 以前の経路
             */
            override fun onCompletedReroute(newRoute: RouteSearchResult, oldRoute: RouteSearchResult) {
                AppLog.debug("onCompletedReroute() called: newRoute = [%s], oldRoute = [%s]", newRoute, oldRoute)
                val info = _listenerInfo
                val listener = info?.onNavigationListener
                if (listener != null) {
                    // Voice guidance for the new route plays only during active navigation that is
                    // not paused, and only when no one-shot mute was requested.
                    if (this@LibraManager.isDuringNavigation() && !isPauseNavigation()) {
                        if (!_isMuteNewRouteVoiceOnce) {
                            libraService?.setFixedGuideType(LibraFixedGuideType.UPDATE_ROUTE)
                            playRoadAlertGuidanceVoiceIfNeeds(newRoute)
                        }
                    }
                    // Cleared whenever a listener exists, so the mute covers only one completed
                    // reroute.
                    _isMuteNewRouteVoiceOnce = false
                    val routeSection = newRoute.section
                    // A section without a RouteSearchType tag is reported as
                    // CHANGE_ROAD_TYPE_REROUTE.
                    if (findRouteSearchType(routeSection) == null) {
                        routeSection.setTag(OnNavigationListener.RouteSearchType.CHANGE_ROAD_TYPE_REROUTE)
                    }
                    // Removing a via spot counts as passing it, so the listener gets the cached
                    // via point with the flag true.
                    if (findRouteSearchType(routeSection) == OnNavigationListener.RouteSearchType.REMOVE_VIA_REROUTE) {
                        listener.onPassingViaPoint(newRoute, _lastViaPoint, true)
                    }

                    listener.onRerouteCompleted(findRouteSearchType(routeSection), newRoute)
                }
            }

            /**
             * 検索結果 失敗時の呼び出し
             * @param route 経路
             * @param error エラーコード
             */
            override fun onFailedReroute(route: RouteSearchResult, error: Int) {
                AppLog.warn("onFailedReroute() called: route = [%s]", route)
                val info = _listenerInfo
                val listener = info?.onNavigationListener
                if (listener != null) {
                    val section = route.section
                    // Untagged sections get the same CHANGE_ROAD_TYPE_REROUTE default as completed
                    // reroutes.
                    if (findRouteSearchType(section) == null) {
                        section.setTag(OnNavigationListener.RouteSearchType.CHANGE_ROAD_TYPE_REROUTE)
                    }
                    listener.onRerouteFailed(findRouteSearchType(section), section, error, false)
                }
            }

            /**
             * 道路種別の切り替え完了
             * @param roadType 道路種類
             */
            override fun onCompletedChangeRoadType(roadType: LibraRoadType) {
                AppLog.debug("onCompletedChangeRoadType() called: roadType = [%s]", roadType)
                // The flag is cleared first, so new road-type changes are allowed whether or not a
                // listener exists.
                this@LibraManager._isRunningChangeRoadType = false
                super.onCompletedChangeRoadType(roadType)
                val info = this@LibraManager._listenerInfo
                val listener = info?.onNavigationListener
                // The listener hears about completion only during follow-road navigation, and
                // without a route.
                if (listener != null && isDuringFollowRoadNavigation()) {
                    listener.onRerouteCompleted(OnNavigationListener.RouteSearchType.CHANGE_ROAD_TYPE_REROUTE, null)
                }
            }

            /**
             * 道路種別の切り替え失敗
             * @param roadType 道路種類
             * @param error エラーコード
             */
            override fun onFailedChangeRoadType(roadType: LibraRoadType, error: Int) {
                AppLog.debug("onFailedChangeRoadType() called: roadType = [%s], error = [%s]", roadType, error)
                val info = _listenerInfo
                val listener = info?.onNavigationListener
                if (listener != null) {
                    // The flag must be cleared before the forced attempt, because
                    // changeRoadTypeForce returns false while it is set.
                    this@LibraManager._isRunningChangeRoadType = false
                    if (this@LibraManager.changeRoadTypeForce()) {
                        // Force a change of road type
                    } else {
                        // The engine's error code reaches the listener only when the forced search
                        // could not be started.
                        listener.onRerouteFailed(OnNavigationListener.RouteSearchType.CHANGE_ROAD_TYPE_REROUTE, null, error, false
                        )
                    }
                }
            }

            //Cache M format
            override fun onFailedCacheMFormat(error: Int, errorMessage: String) {
                super.onFailedCacheMFormat(error, errorMessage)
                val info = _listenerInfo
                val listener = info?.onNavigationListener
                listener?.onFailedCacheMFormat(error, errorMessage)
            }

            override fun onRequestRouteCheck(param: RouteRequest) {
                AppLog.debug("onRequestRouteCheck() called: param = [%s]", param)
                //経路探索開始
                val info = _listenerInfo
                val listener = info?.onNavigationListener
                if (listener != null) {
                    // The tag is set only when a listener exists, but the route check is submitted
                    // either way.
                    param.section.setTag(OnNavigationListener.RouteSearchType.REAL_TIME_REROUTE)
                    listener.onRequestRouteCheck(param)
                }

                try {
                    if (libraService != null) {
                        // The check runs through RouteCheckCallback. That is the path that leads
                        // to executeFoundNewRoute and checkNewRouteStatus.
                        libraService!!.getRouteSearchQueue()?.submit(
                            RouteCheckCallback(param, this@LibraManager, listener)
                        )
                    }
                } catch (e: LibraServiceInvalidException) {
                    e.printStackTrace()
                }

            }

            override fun onEndRequestReasonSuggestingReroute(routeCheckResult: NTRouteCheckResult) {
            }

            override fun onSkippedPlayMedia(playMedia: NTPlayMedia) {
                // Only media whose texts contain that fixed phrase are reported. The texts are
                // joined without a separator, and skipped or cancelled playback counts as BREAKED.
                if (playMedia.getTexts().contains("高さ制限あり、事故多発地点です。")) {
                    val preIncluded = StringUtils.join(playMedia.getTexts(), "")
                    EmptyLogUtils.sendSpeakNotice(naviContext, preIncluded, EmptyLogUtils.SpeakNoticeType.BREAKED)
                }
            }

            override fun onFinishedPlayMedia(playMedia: NTPlayMedia) {
                if (playMedia.getTexts().contains("高さ制限あり、事故多発地点です。")) {
                    val preIncluded = StringUtils.join(playMedia.getTexts(), "")
                    // Finished playback of the phrase is reported as COMPLETED.
                    EmptyLogUtils.sendSpeakNotice(naviContext, preIncluded, EmptyLogUtils.SpeakNoticeType.COMPLETED)
                }
                _playAnyTextCallback?.onFinishedPlayMedia()
            }

            override fun onCancelledPlayMedia(playMedia: NTPlayMedia) {
                if (playMedia.getTexts().contains("高さ制限あり、事故多発地点です。")) {
                    val preIncluded = StringUtils.join(playMedia.getTexts(), "")
                    EmptyLogUtils.sendSpeakNotice(naviContext, preIncluded, EmptyLogUtils.SpeakNoticeType.BREAKED)
                }
                _playAnyTextCallback?.onCancelledPlayMedia()
            }

            override fun onStartedPlayMedia(playMedia: NTPlayMedia) {
                // The callback gets the start of any media, including guidance the engine plays
                // itself.
                _playAnyTextCallback?.onStartedPlayMedia()
            }
        }
    }

    internal fun checkAutoReroute(listener: OnNavigationListener?): Boolean {
        // Returns true only when the route is off, auto reroute is enabled, a listener exists and
        // the engine gives a current section. The listener is asked to confirm rather than a
        // search being started.
        if (_lastRouteMatchStatus !== LibraRouteMatchStatus.OFF_ROUTE) {
            // 逸脱していない
            return false
        }
        if (_autoRerouteEnabled) {
            // 常に経路逸脱時は追従する設定の場合
            if (listener != null) {
                val section = createRerouteSection()
                // Car sections also get their variation mode and priority list logged as JSON.
                if (section is NTCarSection) {
                    AppLog.debug("createRerouteSection() called: routeVariationMode = [%s]", section.routeVariationMode.name)
                    AppLog.debug(
                        "createRerouteSection() called: getPriorityList = [%s]",
                        Gson().toJson(section.priorityList)
                    )
                }
                if (section != null) {
                    listener.onRerouteConfirmation(section)
                    return true
                }
            }
        }
        return false
    }

    fun setGpsLogEnabled(enable: Boolean) {
        if (libraService == null) return

        if (enable) {
            // Enabling goes through notifyRouteStart, and disabling stops GPS logging.
            libraService!!.notifyRouteStart()
            AppLog.debug("startGpsLogging: true")
        } else {
            libraService!!.stopGpsLogging()
            AppLog.debug("stopGpsLogging: true")
        }
    }

    internal fun executeFoundNewRoute(route: RouteSearchResult, diff: RouteDiff, listener: OnNavigationListener?) {
        // When the mode is OFF, the route is neither destroyed nor passed on.
        if (_realtimeRerouteMode === NaviDataType.RealTimeRerouteMode.OFF) {
            // Real-time rerouting is turned off
            AppLog.debug("realtime reroute setting is off")
            return
        }

        val result = route.selectedRoute?.routeCheckResult

        var factorType = NTRouteCheckResult.FactorType.UNKNOWN
        if (result != null) {
            factorType = result.guidanceSummaryReRouteFactorType
            val reasonType = result.guidanceSummaryReRouteChangeReasonType
            AppLog.debug("onFoundNewRoute() FactorType = [%s]", factorType.name)
            AppLog.debug("onFoundNewRoute() ReasonType = [%s]", reasonType.name)
        }

        val branch = diff.routeBranch
        // Negative branch indices reject the route only in MANUAL mode without a regulation
        // factor. Automatic or null modes continue.
        if (branch.subRouteIndex < 0 || branch.linkIndex < 0) {
            if (_realtimeRerouteMode == NaviDataType.RealTimeRerouteMode.MANUAL &&
                    factorType !== NTRouteCheckResult.FactorType.REGULATION
            ) {
                listener?.onNotFoundNewRoute()
                route.destroy()
                AppLog.debug("分岐点情報が不正なためリルート対象外とします")
                return
            }
            AppLog.debug("分岐点情報が不正であるが、自動であるため継続")
        }

        val section = route.section
        // 渋滞考慮なしの場合
        if (section is NTCarSection && section.jamAvoidance === NTCarSection.JamAvoidance.NONE && factorType !== NTRouteCheckResult.FactorType.REGULATION) {
            AppLog.debug("渋滞考慮なしで規制以外のためリルート対象外とします")
            listener?.onNotFoundNewRoute()
            route.destroy()
            return
        }

        // 短縮時間が設定時間未満なら対象外
        val difference = GuidanceUtils.getDifferenceTime(diff)
        if (difference < 0 && factorType !== NTRouteCheckResult.FactorType.REGULATION) {
            val min = NaviSetting.getInstance(naviContext).realtimeRerouteTime.time

            // A negative difference is checked against the setting's minimum. For example, -180
            // against 300 gives 180 < 300, so the route is dropped. A positive difference skips
            // this check.
            if (Math.abs(difference) < min) {
                AppLog.debug(
                    "onFoundNewRoute() 短縮時間が[%d]<[%d]のため対象外とする",
                    Math.abs(difference),
                    min
                )
                listener?.onNotFoundNewRoute()
                // 検索した結果を破棄
                route.destroy()
                return
            }
        }

        // Without a listener the route is neither stored nor applied.
        if (listener != null) {
            _realtimeNewRoute = route
            // MANUAL mode without a regulation factor lets the user decide. Every other case
            // applies the route at once and tells the listener afterwards.
            if (_realtimeRerouteMode === NaviDataType.RealTimeRerouteMode.MANUAL &&
                    factorType !== NTRouteCheckResult.FactorType.REGULATION
            ) {
                listener.onFoundNewRoute(route, diff)
            } else {
                reroute(route)
                listener.onAutoRerouteNewRoute(route, diff)
            }
        }
    }

    fun setRealtimeRerouteMode(mode: NaviDataType.RealTimeRerouteMode) {
        _realtimeRerouteMode = mode
        if (libraService != null) {
            val naviSetting = libraService?.getDynamicSetting(LibraNavigationDynamicSetting::class.java)

            if (naviSetting != null) {
                // Route checking is turned on for every mode, including OFF. OFF is enforced only
                // in executeFoundNewRoute.
                naviSetting.isRouteCheckEnabled = true
                libraService?.commitDynamicSetting(naviSetting)
            }
        }
    }

    fun setRealtimeRerouteTime(time: Int) {
        // Only the listener is told; executeFoundNewRoute reads the threshold from settings.
        if (_listenerInfo?.onNavigationListener != null) {
            _listenerInfo?.onNavigationListener?.onRealTimeRerouteTimeChanged(time)
        }
    }

    override fun getDistanceToNewRouteBranch(locationInfo: NavigationEvent, info: RouteInfo?): Int {
        if (libraService == null) {
            return 0
        }
        if (info == null) {
            return 0
        }
        // Missing service, route info or compare result gives 0. A compare result without a branch
        // gives -1. Otherwise the distance to the branch is calculated.
        if (_compareResult == null) {
            return 0
        }
        val routeChangeBranch = _compareResult!!.routeChangeBranch
        if (routeChangeBranch != null) {
            val subRouteIndex = routeChangeBranch.subRouteIndex
            if (_compareResult != null) {
                val branch = _compareResult!!.routeChangeBranch
                if (branch != null) {
                    val linkIndex = branch.linkIndex
                    return distanceToRouteIndex(libraService, locationInfo, info.searchResult?.routeData, subRouteIndex, linkIndex)
                }
            }
        }
        return -1
    }

    fun setForceOffRouteEnable(force: Boolean) {
        if (libraService == null) {
            return
        }
        isForceOffRouteForDebug = force
        // Turning the force off restores the last real engine status.
        _lastRouteMatchStatus = if (isForceOffRouteForDebug) {
            LibraRouteMatchStatus.OFF_ROUTE
        } else {
            _lastRouteMatchStatusForDebug
        }
        if (_lastRouteMatchStatus == LibraRouteMatchStatus.ON_ROUTE) {
            rerouteCycleManager.reset()
        }
    }

    internal fun checkNewRouteStatus(positionInfo: PositionInfo?, listener: OnNavigationListener?) {
        // Reports happen only in MANUAL mode while a new route is waiting for the user.
        if (_realtimeRerouteMode !== NaviDataType.RealTimeRerouteMode.MANUAL) {
            return
        }
        if (_realtimeNewRoute == null) {
            return
        }
        listener?.onUpdateNewRouteStatus(positionInfo, _lastRouteMatchStatus)
    }

    internal fun findRouteSearchType(section: NTRouteSection?): OnNavigationListener.RouteSearchType? {
        if (section == null) {
            return null
        }
        val tag = section.tag ?: return null
        // Only RouteSearchType tags count; any other tag type gives null.
        if (tag !is OnNavigationListener.RouteSearchType) {
            return null
        }
        return tag
    }

    fun startNavigationService() {
        AppLog.debug("startNavigationService() called: ")
        // Binding is skipped while a binder is already connected.
        bindBackgroundNaviService()
    }

    fun stopNavigationService() {
        unbindBackgroundNaviService()
    }

    private val createdListenerInfo: ListenerInfo
        get() = _listenerInfo ?: ListenerInfo().also { _listenerInfo = it }

    private fun playRoadAlertGuidanceVoiceIfNeeds(route: RouteSearchResult) {
        val routes = route.routes ?: return
        // Checks only the first link of the first sub-route of the first route, which is where the
        // new route starts.
        val subRoute = routes[0].navigation.theRoute.getSubRoute(0)
        val link = subRoute?.getLink(0) ?: return
        playRoadAlertGuidanceVoiceIfNeeds(link)
    }

    private fun playRoadAlertGuidanceVoiceIfNeeds(link: NTNvRouteLink) {
        if (isGuidanceMute()) {
            return
        }
        val setting = NaviSetting.getInstance(naviContext)
        // The height alert wins over the narrow-road alert. A link counts as narrow when it has a
        // warning level or an UNWARRANTED category, and both alerts play at priority 5.
        if (setting.isNaviHeightAttentionEnabled &&
            link.heightAlertLevel === NTNvRouteLink.RoadAlertLevel.Warning
        ) {
            playAnyGuidanceVoice(naviContext.getString(R.string.navigation_talk_alert_height_attention), 5)
            TruckAnalytics.AlertGuidanceAnalytics.trackHeightAttention()
        } else if (setting.isNaviNarrowAttentionEnabled &&
            (link.narrowAlertLevel === NTNvRouteLink.RoadAlertLevel.Warning
                    || link.roadCategory === NTCarRoadCategory.UNWARRANTED)
        ) {
            playAnyGuidanceVoice(naviContext.getString(R.string.navigation_talk_alert_narrow_road), 5)
            TruckAnalytics.AlertGuidanceAnalytics.trackNarrowAttention()
        }
    }

    private class ListenerInfo {
        /**
         * One navigation listener plus a deduplicated list of location listeners, created lazily
         * by createdListenerInfo.
         */
        internal var onNavigationListener: OnNavigationListener? = null
        internal var onServiceLocationChangeListeners: CopyOnWriteArrayList<OnLocationChangeListener>? = null
    }

    /**
     * Called for every media event the engine reports, not only for texts queued with
     * playAnyGuidanceVoice.
     */
    interface OnPlayAnyTextCallback {
        fun onCancelledPlayMedia()

        fun onFinishedPlayMedia()

        fun onStartedPlayMedia()
    }

    interface OnRerouteResultListener {
        fun onRerouteCompleted()

        fun onRerouteFailed()

        fun onRerouteStart()
    }

    companion object {
        /**
         * Compared with NTLocationUtil.getDistance between the position and the cached via point.
         */
        private const val VIA_SPOT_PASSED_JUDGE_DISTANCE = 2000
        /**
         * The default background off-timer, one hour in milliseconds (3,600,000).
         */
        private val DEFAULT_OFF_TIMER_TIME = TimeUnit.HOURS.toMillis(1L)

        // 現在位置から新経路の分岐点までの距離を求める
        private fun distanceToRouteIndex(
            service: LibraSettingRegistry?,
            locationInfo: NavigationEvent?,
            searchResult: RouteData?,
            subRouteIndex: Int,
            linkIndex: Int
        ): Int {
            // The current link id is matched in the new route, and the next index after it becomes
            // the start. The result is the new-route distance from the start to the branch plus
            // the distance to the next node on the current route. For example, 1,200 plus 300
            // gives 1,500. Any missing input gives -1.
            if (service == null) {
                return -1
            }
            if (locationInfo == null) {
                return -1
            }
            if (searchResult == null) {
                return -1
            }
            val currentRoute = service.getActiveSearchResult()
            if (currentRoute != null) {
                val currentRouteData = currentRoute.selectedRoute
                if (currentRouteData != null) {
                    val position = locationInfo.routePosition
                    val currentSubRouteIndex = position.subRouteIndex.toInt()
                    val currentLinkIndex = position.linkIndex.toInt()
                    val currentCoordIndex = position.coordIndex.toInt()
                    val location = locationInfo.location
                    val linkId = currentRouteData.navigation.getLinkId(currentSubRouteIndex, currentLinkIndex)
                    val matchingRouteIndex = searchResult.navigation.getMatchingRouteIndex(linkId)
                    val startRouteIndex = searchResult.navigation.getNextRouteIndex(matchingRouteIndex[0], matchingRouteIndex[1])
                    val startSubRouteIndex = startRouteIndex[0]
                    val startLinkIndex = startRouteIndex[1]
                    // A start past the branch means the branch is already behind the vehicle, so
                    // -1 is returned.
                    if (!isValidTarget(startRouteIndex, subRouteIndex, linkIndex)) {
                        return -1
                    }
                    val distanceToNextNode = currentRouteData.navigation.computeDistanceToNextNode(
                        currentSubRouteIndex,
                        currentLinkIndex,
                        currentCoordIndex,
                        location
                    )
                    return searchResult.navigation.computeDistanceToRouteIndex(
                        startSubRouteIndex,
                        startLinkIndex,
                        subRouteIndex,
                        linkIndex
                    ) + distanceToNextNode
                }
            }
            return -1
        }

        private fun isSameSpot(spot: NTRouteSpot, other: NTRouteSpot): Boolean {
            // Two spots match when they have the same number of locations, every location is equal
            // pair by pair in order, and the provider and spot ids are equal.
            val size = spot.locationList.size
            val otherSize = other.locationList.size
            if (size != otherSize) {
                return false
            }
            for (i in 0 until size) {
                if (!(spot.locationList[i] as NTRouteSpotLocation).location
                        .equals((other.locationList[i] as NTRouteSpotLocation).location)
                ) {
                    return false
                }
            }
            // TextUtils.equals treats two null ids as equal.
            return TextUtils.equals(spot.provID, other.provID) && TextUtils.equals(spot.spotID, other.spotID)
        }

        // 開始位置が分岐点より手前にあるかどうか
        private fun isValidTarget(routeIndex: IntArray, subRouteIndex: Int, linkIndex: Int): Boolean {
            var valid = false
            // A -1 in either index part makes the target invalid.
            if (routeIndex[0] != -1 && routeIndex[1] != -1) {
                if (routeIndex[0] > subRouteIndex) {
                    return false
                }
                // An earlier sub-route is valid; on the same sub-route the start link must not
                // pass the branch link. For example, start [2,5] with branch (2,7) is valid, while
                // [2,8] is not.
                if (routeIndex[0] != subRouteIndex || routeIndex[1] <= linkIndex) {
                    valid = true
                }
            }
            return valid
        }
    }

}
