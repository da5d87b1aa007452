/*
 * Holds and drives a fixed set of map managers plus one MapStateController for a host context,
 * which may be a FragmentActivity, a MapActivity or a car-app CarContext. Construction fills an
 * insertion-ordered map keyed by each manager class's simple name, and typed getters read managers
 * back out of that map with casts. The owner must call init after construction, then forward
 * start, resume, pause, stop, configuration changes and destroy. Each of these is passed to the
 * controller and to every manager in insertion order. Further helpers resolve the
 * application-level navigation controllers, run work on the constructing thread, and pick a last
 * known location with fallbacks.
 */
package com.sysazo.map

import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Handler
import androidx.car.app.CarContext
import androidx.fragment.app.FragmentActivity
import com.sysazo.application.NaviApplication
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.local.navitimetruck.ui.fragment.map.MapFragment
import com.sysazo.map.manager.AbstractManager
import com.sysazo.map.manager.BreakCheckManager
import com.sysazo.map.manager.BreakSpotMapMarkerManager
import com.sysazo.map.manager.ContentsManager
import com.sysazo.map.manager.DialogManager
import com.sysazo.map.manager.DisasterPreventionCheckerManager
import com.sysazo.map.manager.FeatureManager
import com.sysazo.map.manager.FriendsLocationMarkerManager
import com.sysazo.map.manager.GPSLocationManager
import com.sysazo.map.manager.IntersectionMapManager
import com.sysazo.map.manager.MapIconManager
import com.sysazo.map.manager.MapManager
import com.sysazo.map.manager.MapPartsManager
import com.sysazo.map.manager.MarkerManager
import com.sysazo.map.manager.MyLocationManager
import com.sysazo.map.manager.NavigationManager
import com.sysazo.map.manager.PassableRouteManager
import com.sysazo.map.manager.PositioningManager
import com.sysazo.map.manager.RainfallManager
import com.sysazo.map.manager.RoadRegulationManager
import com.sysazo.map.manager.RouteCheckerManager
import com.sysazo.map.manager.RouteManager
import com.sysazo.map.manager.RouteSearchManager
import com.sysazo.map.manager.ScrollCursorManager
import com.sysazo.map.manager.ShareLocationManager
import com.sysazo.map.manager.ShareLogTruckLogManager
import com.sysazo.map.manager.ShareRouteManager
import com.sysazo.map.manager.SnowCoverManager
import com.sysazo.map.manager.TrafficAccidentSpotManager
import com.sysazo.map.manager.TrafficInformationManager
import com.sysazo.map.manager.TruckLogManager
import com.sysazo.map.manager.TurnRestrictionManager
import com.sysazo.map.manager.TyphoonManager
import com.sysazo.map.state.MapStateController
import com.sysazo.navi.NaviConfig
import com.sysazo.navi.external.NaviController
import com.sysazo.navi.external.NaviSettingsController
import com.sysazo.navi.setting.NaviSetting

/**
 * Wraps the given context and also keeps it as the public property context. Property initializers
 * and the init block run in textual order, so handler, managerMap, isDestroyed and
 * mapStateController already hold their initial values when create runs from init. An override of
 * create in a subclass runs before that subclass's own property initializers.
 */
open class MapContext(val context: ContextWrapper) : ContextWrapper(context) {

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, and
     * that thread must have a Looper. post compares the calling thread with this Looper's thread.
     */
    private val handler = Handler()

    /**
     * LinkedHashMap keeps insertion order, so init and every lifecycle method visit managers in
     * the order create inserts them. Keys come from the companion constants, and each typed getter
     * casts the value stored under its own key.
     */
    protected open val managerMap = LinkedHashMap<String, AbstractManager>()

    /**
     * Set on the first onDestroy so a later call, such as the owner's own onDestroy after onPause
     * already destroyed on finish, does nothing.
     */
    private var isDestroyed = false

    /**
     * Assigned at the end of create. It can be replaced only from this class or a subclass; other
     * callers see it as read-only.
     */
    var mapStateController: MapStateController? = null
        protected set

    /**
     * Null when the application context is not a NaviApplication.
     */
    val application: NaviApplication?
        get() = baseContext.applicationContext as? NaviApplication

    /**
     * Null whenever the base context is not a FragmentActivity, for example when it is a
     * CarContext.
     */
    val activity: FragmentActivity?
        get() = baseContext as? FragmentActivity

    /**
     * Null unless the base context is specifically a MapActivity.
     */
    val mapActivity: MapActivity?
        get() = baseContext as? MapActivity

    /**
     * Looks up the fragment by the map_fragment id on each access. A missing activity or fragment
     * yields null, but a fragment of another type under that id would fail the non-safe cast.
     */
    val mapFragment: MapFragment?
        get() = activity?.supportFragmentManager?.findFragmentById(R.id.map_fragment) as MapFragment?

    val density: Float
        get() = resources.displayMetrics.density

    /**
     * Resolved through the application context, so it can be non-null even when there is no
     * activity.
     */
    val naviController: NaviController?
        get() = baseContext.applicationContext.let {
            if (it is NaviApplication) {
                it.naviController
            } else null
        }

    /**
     * Unlike naviController, this goes through activity, so it is null under a CarContext even if
     * the application is a NaviApplication.
     */
    val naviSettingsController: NaviSettingsController?
        get() = activity?.application.let {
            if (it is NaviApplication) {
                it.naviSettingsController
            } else null
        }

    /**
     * True only when the wrapped context is a CarContext; activity and mapActivity are then null.
     */
    val isCarAuto: Boolean
        get() = baseContext is CarContext

    /**
     * Builds all managers and the state controller during construction; their init hooks wait for
     * an explicit call to init.
     */
    init {
        create()
    }

    // Managers.
    val dialogManager: DialogManager?
        get() = managerMap[DIALOG_MANAGER] as DialogManager?
    open val mapManager: MapManager?
        get() = managerMap[MAP_MANAGER] as MapManager?
    val scrollCursorManager: ScrollCursorManager?
        get() = managerMap[SCROLL_CURSOR_MANAGER] as ScrollCursorManager?
    val markerManager: MarkerManager?
        get() = managerMap[MARKER_MANAGER] as MarkerManager?
    val friendsLocationMarkerManager: FriendsLocationMarkerManager?
        get() = managerMap[LOCATION_MARKER_MANAGER] as FriendsLocationMarkerManager?
    val featureManager: FeatureManager?
        get() = managerMap[FEATURE_MANAGER] as FeatureManager?
    open val routeSearchManager: RouteSearchManager?
        get() = managerMap[ROUTE_SEARCH_MANAGER] as RouteSearchManager?
    open val routeManager: RouteManager?
        get() = managerMap[ROUTE_MANAGER] as RouteManager?
    val myLocationManager: MyLocationManager?
        get() = managerMap[MY_LOCATION_MANAGER] as MyLocationManager?
    val shareLocationManager: ShareLocationManager?
        get() = managerMap[SHARE_LOCATION_MANAGER] as ShareLocationManager?
    val mapIconManager: MapIconManager?
        get() = managerMap[ICON_MANAGER] as MapIconManager?
    val trafficInformationManager: TrafficInformationManager?
        get() = managerMap[TRAFFIC_INFORMATION_MANAGER] as TrafficInformationManager?
    val roadRegulationManager: RoadRegulationManager?
        get() = managerMap[ROAD_REGULATION_MANAGER] as RoadRegulationManager?
    val turnRestrictionManager: TurnRestrictionManager?
        get() = managerMap[TURN_RESTRICTION_MANAGER] as TurnRestrictionManager?
    val rainfallManager: RainfallManager?
        get() = managerMap[RAINFALL_MANAGER] as RainfallManager?
    val snowCoverManager: SnowCoverManager?
        get() = managerMap[SNOW_COVER_MANAGER] as SnowCoverManager?
    val typhoonManager: TyphoonManager?
        get() = managerMap[TYPHOON_MANAGER] as TyphoonManager?
    val passableRouteManager: PassableRouteManager?
        get() = managerMap[PASSABLE_ROUTE_MANAGER] as PassableRouteManager?
    val intersectionMapManager: IntersectionMapManager?
        get() = managerMap[INTERSECTION_MAP_MANAGER] as IntersectionMapManager?
    open val mapPartsManager: MapPartsManager?
        get() = managerMap[MAP_PARTS_MANAGER] as MapPartsManager?
    open val contentsManager: ContentsManager?
        get() = managerMap[CONTENTS_MANAGER] as ContentsManager?
    val shareRouteManager: ShareRouteManager?
        get() = managerMap[SHARE_ROUTE_MANAGER] as ShareRouteManager?
    val truckLogManager: TruckLogManager?
        get() = managerMap[TRUCK_LOG_MANAGER] as TruckLogManager?
    val shareLogTruckLogManager: ShareLogTruckLogManager?
        get() = managerMap[SHARE_LOG_TRUCK_LOG_MANAGER] as ShareLogTruckLogManager?
    val routeCheckerManager: RouteCheckerManager?
        get() = managerMap[ROUTE_CHECKER_MANAGER] as RouteCheckerManager?
    val disasterPreventionCheckerManager: DisasterPreventionCheckerManager?
        get() = managerMap[DISASTER_PREVENTION_CHECKER_MANAGER] as DisasterPreventionCheckerManager?
    open val navigationManager: NavigationManager?
        get() = managerMap[NAVIGATION_MANAGER] as NavigationManager?
    val positioningManager: PositioningManager?
        get() = managerMap[POSITIONING_MANAGER] as PositioningManager?
    @get:JvmName("getGPSLocationManager")
    val gpsLocationManager: GPSLocationManager?
        get() = managerMap[GPS_LOCATION_MANAGER] as GPSLocationManager?
    val trafficAccidentSpotManager: TrafficAccidentSpotManager?
        get() = managerMap[TRAFFIC_ACCIDENT_SPOT_MANAGER] as TrafficAccidentSpotManager?
    val breakCheckManager: BreakCheckManager?
        get() = managerMap[BREAK_CHECK_MANAGER] as BreakCheckManager?
    val breakSpotMapMarkerManager: BreakSpotMapMarkerManager?
        get() = managerMap[BREAK_SPOT_MAP_MARKER_MANAGER] as BreakSpotMapMarkerManager?

    protected open fun create() {
        // Create managers.
        managerMap[DIALOG_MANAGER] = DialogManager(this)
        // Every manager receives this context. Entries are inserted one by one, so a manager whose
        // constructor reads another manager through the getters finds only the ones inserted above
        // it and gets null for the rest.
        managerMap[MAP_MANAGER] = MapManager(this)
        managerMap[SCROLL_CURSOR_MANAGER] = ScrollCursorManager(this)
        managerMap[MARKER_MANAGER] = MarkerManager(this)
        managerMap[LOCATION_MARKER_MANAGER] = FriendsLocationMarkerManager(this)
        managerMap[FEATURE_MANAGER] = FeatureManager(this)
        managerMap[ROUTE_SEARCH_MANAGER] = RouteSearchManager(this)
        managerMap[ROUTE_MANAGER] = RouteManager(this)
        managerMap[MY_LOCATION_MANAGER] = MyLocationManager(this)
        managerMap[SHARE_LOCATION_MANAGER] = ShareLocationManager(this)
        managerMap[ICON_MANAGER] = MapIconManager(this)
        managerMap[TRAFFIC_INFORMATION_MANAGER] = TrafficInformationManager(this)
        managerMap[ROAD_REGULATION_MANAGER] = RoadRegulationManager(this)
        managerMap[TURN_RESTRICTION_MANAGER] = TurnRestrictionManager(this)
        managerMap[RAINFALL_MANAGER] = RainfallManager(this)
        managerMap[SNOW_COVER_MANAGER] = SnowCoverManager(this)
        managerMap[TYPHOON_MANAGER] = TyphoonManager(this)
        managerMap[PASSABLE_ROUTE_MANAGER] = PassableRouteManager(this)
        managerMap[INTERSECTION_MAP_MANAGER] = IntersectionMapManager(this)
        managerMap[MAP_PARTS_MANAGER] = MapPartsManager(this)
        managerMap[CONTENTS_MANAGER] = ContentsManager(this)
        managerMap[SHARE_ROUTE_MANAGER] = ShareRouteManager(this)
        managerMap[TRUCK_LOG_MANAGER] = TruckLogManager(this)
        managerMap[SHARE_LOG_TRUCK_LOG_MANAGER] = ShareLogTruckLogManager(this)
        managerMap[ROUTE_CHECKER_MANAGER] = RouteCheckerManager(this)
        managerMap[DISASTER_PREVENTION_CHECKER_MANAGER] = DisasterPreventionCheckerManager(this)
        managerMap[NAVIGATION_MANAGER] = NavigationManager(this)
        managerMap[POSITIONING_MANAGER] = PositioningManager(this)
        managerMap[GPS_LOCATION_MANAGER] = GPSLocationManager(this)
        managerMap[TRAFFIC_ACCIDENT_SPOT_MANAGER] = TrafficAccidentSpotManager(this)
        managerMap[BREAK_CHECK_MANAGER] = BreakCheckManager(this)
        managerMap[BREAK_SPOT_MAP_MARKER_MANAGER] = BreakSpotMapMarkerManager(this)

        // Created after all managers, so its constructor can reach any of them through the
        // getters.
        mapStateController = MapStateController(this)
    }

    /**
     * Runs each manager's init in insertion order, starting with the dialog manager, and notifies
     * the controller last, once every manager is initialized. Nothing calls this automatically.
     */
    fun init() {
        for (manager in managerMap.values) {
            manager.init()
        }
        mapStateController?.initialized()
    }

    /**
     * The controller is notified before the managers here, the reverse of the order in init.
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        mapStateController?.onConfigurationChanged(newConfig)
        for (manager in managerMap.values) {
            manager.onConfigurationChanged(newConfig)
        }
    }

    /**
     * Runs at most once per instance because of isDestroyed. The controller is torn down first,
     * then each manager in insertion order.
     */
    fun onDestroy() {
        if (!isDestroyed) {
            isDestroyed = true
            mapStateController?.onDestroy()
            for (manager in managerMap.values) {
                manager.onDestroy()
            }
        }
    }

    /**
     * The controller is paused first, then every manager.
     */
    fun onPause() {
        mapStateController?.onPause()
        for (manager in managerMap.values) {
            manager.onPause()
        }

        // A finishing activity is destroyed right away from the pause path. Under a CarContext
        // activity is null, so this branch never runs.
        if (activity?.isFinishing == true) {
            onDestroy()
        }
    }

    /**
     * The controller first, then every manager in insertion order.
     */
    fun onResume() {
        mapStateController?.onResume()
        for (manager in managerMap.values) {
            manager.onResume()
        }
    }

    /**
     * The controller first, then every manager in insertion order.
     */
    fun onStart() {
        mapStateController?.onStart()
        for (manager in managerMap.values) {
            manager.onStart()
        }
    }

    /**
     * The controller first, then every manager in insertion order.
     */
    fun onStop() {
        mapStateController?.onStop()
        for (manager in managerMap.values) {
            manager.onStop()
        }
    }

    /**
     * On the handler's thread the runnable runs at once, synchronously, ahead of any runnables
     * already queued. From any other thread it is queued on that Looper and runs later. Callers
     * cannot rely on one behaviour without knowing their thread.
     */
    fun post(runnable: Runnable) {
        if (Thread.currentThread() == handler.looper.thread) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }

    /**
     * Returns one of three locations. It gives the NaviSetting default when the application is not
     * a NaviApplication or has no controller. It gives the controller's lastLocation when that is
     * non-null. Otherwise it gives NaviConfig.DEFAULT_LOCATION.
     */
    fun getLastLocation(): NTGeoLocation {
        // Both checks lead to the same settings-based default. A NaviApplication whose
        // naviController is null also lands here, not on the NaviConfig fallback.
        if (baseContext.applicationContext !is NaviApplication || naviController == null) {
            return NaviSetting.getInstance(this).naviDefaultLocation
        }
        // 直前の位置を取得する
        val lastLocation = naviController?.lastLocation
        // Two different defaults exist: a missing controller uses the per-setting default, while a
        // controller with no location yet uses the NaviConfig constant.
        return if (lastLocation != null) {
            lastLocation
        } else NaviConfig.DEFAULT_LOCATION
    }

    /**
     * Map keys are the simple class names of the managers. They are protected and JvmStatic, so
     * Kotlin and Java subclasses can add or replace entries under the same keys. Two manager
     * classes that share a simple name would overwrite each other's entry.
     */
    companion object {

        @JvmStatic
        protected val DIALOG_MANAGER: String = DialogManager::class.java.simpleName
        @JvmStatic
        protected val MAP_MANAGER: String = MapManager::class.java.simpleName
        @JvmStatic
        protected val SCROLL_CURSOR_MANAGER: String = ScrollCursorManager::class.java.simpleName
        @JvmStatic
        protected val MARKER_MANAGER: String = MarkerManager::class.java.simpleName
        /**
         * This key is named LOCATION_MARKER_MANAGER but holds the simple name of
         * FriendsLocationMarkerManager.
         */
        @JvmStatic
        protected val LOCATION_MARKER_MANAGER: String = FriendsLocationMarkerManager::class.java.simpleName
        @JvmStatic
        protected val FEATURE_MANAGER: String = FeatureManager::class.java.simpleName
        @JvmStatic
        protected val ROUTE_SEARCH_MANAGER: String = RouteSearchManager::class.java.simpleName
        @JvmStatic
        protected val ROUTE_MANAGER: String = RouteManager::class.java.simpleName
        @JvmStatic
        protected val MY_LOCATION_MANAGER: String = MyLocationManager::class.java.simpleName
        @JvmStatic
        protected val SHARE_LOCATION_MANAGER: String = ShareLocationManager::class.java.simpleName
        /**
         * This key is named ICON_MANAGER and holds the simple name of MapIconManager.
         */
        @JvmStatic
        protected val ICON_MANAGER: String = MapIconManager::class.java.simpleName
        @JvmStatic
        protected val TRAFFIC_INFORMATION_MANAGER: String = TrafficInformationManager::class.java.simpleName
        @JvmStatic
        protected val ROAD_REGULATION_MANAGER: String = RoadRegulationManager::class.java.simpleName
        @JvmStatic
        protected val TURN_RESTRICTION_MANAGER: String = TurnRestrictionManager::class.java.simpleName
        @JvmStatic
        protected val RAINFALL_MANAGER: String = RainfallManager::class.java.simpleName
        @JvmStatic
        protected val SNOW_COVER_MANAGER: String = SnowCoverManager::class.java.simpleName
        @JvmStatic
        protected val TYPHOON_MANAGER: String = TyphoonManager::class.java.simpleName
        @JvmStatic
        protected val PASSABLE_ROUTE_MANAGER: String = PassableRouteManager::class.java.simpleName
        @JvmStatic
        protected val INTERSECTION_MAP_MANAGER: String = IntersectionMapManager::class.java.simpleName
        @JvmStatic
        protected val MAP_PARTS_MANAGER: String = MapPartsManager::class.java.simpleName
        @JvmStatic
        protected val CONTENTS_MANAGER: String = ContentsManager::class.java.simpleName
        @JvmStatic
        protected val SHARE_ROUTE_MANAGER: String = ShareRouteManager::class.java.simpleName
        @JvmStatic
        protected val TRUCK_LOG_MANAGER: String = TruckLogManager::class.java.simpleName
        @JvmStatic
        protected val SHARE_LOG_TRUCK_LOG_MANAGER: String = ShareLogTruckLogManager::class.java.simpleName
        @JvmStatic
        protected val ROUTE_CHECKER_MANAGER: String = RouteCheckerManager::class.java.simpleName
        @JvmStatic
        protected val DISASTER_PREVENTION_CHECKER_MANAGER: String = DisasterPreventionCheckerManager::class.java.simpleName
        @JvmStatic
        protected val TRAFFIC_ACCIDENT_SPOT_MANAGER: String = TrafficAccidentSpotManager::class.java.simpleName
        @JvmStatic
        protected val BREAK_CHECK_MANAGER: String = BreakCheckManager::class.java.simpleName
        @JvmStatic
        protected val BREAK_SPOT_MAP_MARKER_MANAGER: String = BreakSpotMapMarkerManager::class.java.simpleName
        /**
         * The order of these constants does not matter; iteration order comes only from the
         * insertion order in create.
         */
        @JvmStatic
        protected val NAVIGATION_MANAGER: String = NavigationManager::class.java.simpleName
        @JvmStatic
        protected val POSITIONING_MANAGER: String = PositioningManager::class.java.simpleName
        /**
         * The matching getter is exposed to Java as getGPSLocationManager through JvmName.
         */
        @JvmStatic
        protected val GPS_LOCATION_MANAGER: String = GPSLocationManager::class.java.simpleName
    }
}
