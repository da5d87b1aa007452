/*
 * Builds and owns the map, navigation and route objects for a car session and drives them from the
 * host lifecycle. Construction registers the lifecycle observer and a broadcast receiver. start()
 * then creates the app object, builds an AutoMapContext and copies its managers into the read-only
 * properties, which stay null until then. Lifecycle callbacks log a message and forward to the map
 * context. Map events leave through a shared flow.
 */
package com.sysazo.auto.manager

import androidx.car.app.CarContext
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.sysazo.application.NaviApplication
import com.sysazo.auto.TruckAppReceiver
import com.sysazo.auto.manager.map.AutoNavigationManager
import com.sysazo.auto.manager.map.AutoRouteManager
import com.sysazo.auto.manager.map.AutoRouteSearchManager
import com.sysazo.map.manager.MapManager
import com.sysazo.navi.external.NaviController
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.notification.NavigationNotifier

import app.guidance.MapEvent
import app.mapcontrol.MessageSink
import app.mapcontrol.AutoMapContext
import app.map.state.NaviMapStateController

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class AutoManager(
    private val carContext: CarContext,
    val notification: NavigationNotifier,
    val lifecycleOwner: LifecycleOwner,
) : DefaultLifecycleObserver {

    /**
     * Guards start() so setup runs at most once; nothing shown resets it.
     */
    private var started = false

    var application: NaviApplication? = null
        private set

    var mapManager: MapManager? = null
        private set

    var navigationManager: AutoNavigationManager? = null
        private set

    var mapContext: AutoMapContext? = null
        private set

    private var naviController: NaviController? = null

    var routeManager: AutoRouteManager? = null
        private set

    var routeSearchManager: AutoRouteSearchManager? = null
        private set

    var mapStateController: NaviMapStateController? = null
        private set

    /**
     * Captured once so the same value pairs createAppObject with releaseNaviContext in onDestroy.
     */
    private val startTime = System.currentTimeMillis()

    private val mutableEventFlow = MutableSharedFlow<MapEvent>()
    val eventFlow: SharedFlow<MapEvent> get() = mutableEventFlow

    private var receiver: TruckAppReceiver? = null

    /**
     * Runs before start(), so lifecycle callbacks can arrive while mapContext is still null; their
     * ?. calls then do nothing.
     */
    init {
        lifecycleOwner.lifecycle.addObserver(this)
        receiver = TruckAppReceiver.create(
            carContext.applicationContext,
            object : TruckAppReceiver.EventCallback {
                override fun onBroadCastEvent(event: String) {
                    // Only this exact action string triggers start(); other broadcasts are
                    // ignored, and a repeat after setup returns false with no effect.
                    if (event == "ACTION_SMARTPHONE_APP_FINISHED") {
                        start()
                    }
                }
            }
        )
    }

    /**
     * Returns true only on the first call. The app object is created before naviController is read
     * from it. started is set before startNavigationSession, so a start() made during that call
     * returns false.
     */
    fun start(): Boolean {
        if (started) {
            return false
        }
        (carContext.applicationContext as? NaviApplication)?.createAppObject(startTime, true)
        naviController = (carContext.applicationContext as? NaviApplication)?.naviController
        mapContext = AutoMapContext(carContext, this, lifecycleOwner).also { it.init() }
        application = mapContext?.application
        mapManager = mapContext?.mapManager
        navigationManager = mapContext?.navigationManager
        routeManager = mapContext?.routeManager
        routeSearchManager = mapContext?.routeSearchManager
        // The as? cast leaves mapStateController null when the context holds a controller of
        // another type.
        mapStateController = mapContext?.mapStateController as? NaviMapStateController
        mapContext?.positioningManager?.startPositioning()
        started = true
        navigationManager?.startNavigationSession()
        // Sent last, after positioning and the navigation session have started.
        sendEvent(MapEvent.MapNaviInitializedEvent)
        return true
    }

    /**
     * Emission is launched in the lifecycle scope, so it is asynchronous. The flow has no replay,
     * so events emitted while nothing collects are lost.
     */
    fun sendEvent(eventFlow: MapEvent) {
        lifecycleOwner.lifecycleScope.launch {
            mutableEventFlow.emit(eventFlow)
        }
    }

    /**
     * Pushes the demo mode setting into the controller, unregisters the receiver and destroys the
     * map context. It then releases the navi context under the same startTime; that release runs
     * even if start() never ran.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        MessageSink.requireMessage("AutoManager onDestroy()")
        super.onDestroy(owner)
        // Skipped when start() never ran, because mapContext is then null.
        mapContext?.applicationContext?.let { context ->
            naviController?.setDemoModeEnabled(
                NaviSetting.getInstance(context).isNaviDemoModeEnabled)
        }
        receiver?.unregister()
        mapContext?.onDestroy()
        (carContext.applicationContext as? NaviApplication)?.releaseNaviContext(startTime)
    }

    override fun onPause(owner: LifecycleOwner) {
        MessageSink.requireMessage("AutoManager onPause()")
        super.onPause(owner)
        mapContext?.onPause()
    }

    override fun onResume(owner: LifecycleOwner) {
        MessageSink.requireMessage("AutoManager onResume()")
        super.onResume(owner)
        mapContext?.onResume()
    }

    override fun onStart(owner: LifecycleOwner) {
        MessageSink.requireMessage("AutoManager onStart()")
        super.onStart(owner)
        mapContext?.onStart()
    }

    override fun onStop(owner: LifecycleOwner) {
        MessageSink.requireMessage("AutoManager onStop()")
        super.onStop(owner)
        mapContext?.onStop()
    }
}
