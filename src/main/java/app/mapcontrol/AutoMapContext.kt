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
 * Map context for the auto screen. It registers Auto* subclasses under the base manager keys, and
 * the overridden getters below depend on those concrete types.
 */
class AutoMapContext(context: ContextWrapper, private val autoManager: AutoManager, private val lifecycleOwner: LifecycleOwner) :
    MapContext(context) {
    /**
     * The typed getters cast whatever create() stored under each key. Before create() runs, or if
     * a different type is stored there, the cast fails instead of returning null.
     */
    override fun getContentsManager(): AutoContentsManager {
        return getManagerMap().get(getCONTENTS_MANAGER()) as AutoContentsManager
    }

    override fun getMapManager(): AutoMapManager {
        return getManagerMap().get(getMAP_MANAGER()) as AutoMapManager
    }

    override fun getMapPartsManager(): AutoMapPartsManager {
        return getManagerMap().get(getMAP_PARTS_MANAGER()) as AutoMapPartsManager
    }

    override fun getNavigationManager(): AutoNavigationManager {
        return getManagerMap().get(getNAVIGATION_MANAGER()) as AutoNavigationManager
    }

    override fun getRouteManager(): AutoRouteManager {
        return getManagerMap().get(getROUTE_MANAGER()) as AutoRouteManager
    }

    override fun getRouteSearchManager(): AutoRouteSearchManager {
        return getManagerMap().get(getROUTE_SEARCH_MANAGER()) as AutoRouteSearchManager
    }

    fun getAutoManager() = autoManager

    fun getLifecycleOwner() = lifecycleOwner

    /**
     * Every key must be filled with the type its getter casts to. Managers receive this context
     * while it is still being filled, so they should not look up other managers in their
     * constructors.
     */
    override fun create() {
        getManagerMap().put(getMAP_MANAGER(), AutoMapManager(this))
        getManagerMap().put(getSCROLL_CURSOR_MANAGER(), ScrollCursorManager(this))
        getManagerMap().put(getMARKER_MANAGER(), MarkerManager(this))
        getManagerMap().put(getFEATURE_MANAGER(), FeatureManager(this))
        getManagerMap().put(getROUTE_SEARCH_MANAGER(), AutoRouteSearchManager(this))
        getManagerMap().put(getROUTE_MANAGER(), AutoRouteManager(this))
        getManagerMap().put(getMY_LOCATION_MANAGER(), MyLocationManager(this))

        getManagerMap().put(getICON_MANAGER(), MapIconManager(this))
        getManagerMap().put(getNAVIGATION_MANAGER(), AutoNavigationManager(this))
        getManagerMap().put(getPOSITIONING_MANAGER(), PositioningManager(this))
        getManagerMap().put(getGPS_LOCATION_MANAGER(), GPSLocationManager(this))
        getManagerMap().put(getTRAFFIC_INFORMATION_MANAGER(), TrafficInformationManager(this))
        getManagerMap().put(getROAD_REGULATION_MANAGER(), RoadRegulationManager(this))
        getManagerMap().put(getMAP_PARTS_MANAGER(), AutoMapPartsManager(this))
        getManagerMap().put(getCONTENTS_MANAGER(), AutoContentsManager(this))
        // The state controller is created only after every manager is in the map.
        setMapStateController(NaviMapStateController(this))
    }
}
