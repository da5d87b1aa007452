/*
 * Builds the car-side map context: create() fills the inherited managerMap with one manager per
 * key, mostly the Auto variants plus shared map managers, and then attaches a
 * NaviMapStateController. The typed getters read those entries back with casts, so they work only
 * after create() has run. Every manager and the state controller receives this context, and the
 * constructor exposes the AutoManager and LifecycleOwner as public properties beside it.
 */
package app.mapcontrol

import android.content.ContextWrapper
import androidx.lifecycle.LifecycleOwner
import app.map.state.NaviMapStateController
import com.sysazo.auto.manager.AutoManager
import com.sysazo.auto.manager.map.AutoContentsManager
import com.sysazo.auto.manager.map.AutoMapManager
import com.sysazo.auto.manager.map.AutoMapPartsManager
import com.sysazo.auto.manager.map.AutoNavigationManager
import com.sysazo.auto.manager.map.AutoRouteManager
import com.sysazo.auto.manager.map.AutoRouteSearchManager
import com.sysazo.map.MapContext
import com.sysazo.map.manager.FeatureManager
import com.sysazo.map.manager.GPSLocationManager
import com.sysazo.map.manager.MapIconManager
import com.sysazo.map.manager.MarkerManager
import com.sysazo.map.manager.MyLocationManager
import com.sysazo.map.manager.PositioningManager
import com.sysazo.map.manager.RoadRegulationManager
import com.sysazo.map.manager.ScrollCursorManager
import com.sysazo.map.manager.TrafficInformationManager

/**
 * Extends MapContext only by replacing its manager set; the wrapped context goes unchanged to the
 * base constructor.
 */
class AutoMapContext(context: ContextWrapper, val autoManager: AutoManager, val lifecycleOwner: LifecycleOwner) :
    MapContext(context) {
    /**
     * The typed getters cast whatever create() stored under each key. Before create() runs, or if
     * a different type is stored there, the cast fails instead of returning null. The contents
     * manager is registered last, so managers built before it (through CheckWhileDrivingHandler)
     * get null, as the base getter gives.
     */
    override val contentsManager: AutoContentsManager?
        get() = managerMap[CONTENTS_MANAGER] as AutoContentsManager?

    override val mapManager: AutoMapManager
        get() = managerMap[MAP_MANAGER] as AutoMapManager

    override val mapPartsManager: AutoMapPartsManager
        get() = managerMap[MAP_PARTS_MANAGER] as AutoMapPartsManager

    override val navigationManager: AutoNavigationManager
        get() = managerMap[NAVIGATION_MANAGER] as AutoNavigationManager

    override val routeManager: AutoRouteManager
        get() = managerMap[ROUTE_MANAGER] as AutoRouteManager

    override val routeSearchManager: AutoRouteSearchManager
        get() = managerMap[ROUTE_SEARCH_MANAGER] as AutoRouteSearchManager

    /**
     * Registration order matters: each constructor gets this context while managerMap holds only
     * the entries put before it, so a manager that looks another up while being built finds it
     * only if it is registered above. For example, AutoRouteManager could reach
     * AutoRouteSearchManager that way but not AutoNavigationManager.
     */
    override fun create() {
        managerMap[MAP_MANAGER] = AutoMapManager(this)
        managerMap[SCROLL_CURSOR_MANAGER] = ScrollCursorManager(this)
        managerMap[MARKER_MANAGER] = MarkerManager(this)
        managerMap[FEATURE_MANAGER] = FeatureManager(this)
        managerMap[ROUTE_SEARCH_MANAGER] = AutoRouteSearchManager(this)
        managerMap[ROUTE_MANAGER] = AutoRouteManager(this)
        managerMap[MY_LOCATION_MANAGER] = MyLocationManager(this)

        managerMap[ICON_MANAGER] = MapIconManager(this)
        managerMap[NAVIGATION_MANAGER] = AutoNavigationManager(this)
        managerMap[POSITIONING_MANAGER] = PositioningManager(this)
        managerMap[GPS_LOCATION_MANAGER] = GPSLocationManager(this)
        managerMap[TRAFFIC_INFORMATION_MANAGER] = TrafficInformationManager(this)
        managerMap[ROAD_REGULATION_MANAGER] = RoadRegulationManager(this)
        managerMap[MAP_PARTS_MANAGER] = AutoMapPartsManager(this)
        managerMap[CONTENTS_MANAGER] = AutoContentsManager(this)
        // Created after every manager is in the map, so the state controller's constructor can see
        // the full set.
        mapStateController = NaviMapStateController(this)
    }
}
