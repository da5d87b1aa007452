/*
 * Bridges the app's navigation manager to the car host's navigation service. The constructor
 * fetches the host's NavigationManager when the context is a CarContext. startNavigationSession
 * registers the host callbacks and then reports that navigation has started, and onDestroy reports
 * that it has ended. Each guidance update is wrapped in a GuidanceNavigator and sent to
 * autoManager as events; outside follow-road guidance it can also raise a notification and update
 * the host's Trip.
 */
package com.sysazo.auto.manager.map

import androidx.car.app.CarContext
import androidx.car.app.navigation.NavigationManager as CarNavigationManager
import androidx.car.app.navigation.NavigationManagerCallback
import androidx.car.app.navigation.model.Trip
import app.car.guidance.CarGuidanceMapper
import app.guidance.GuidanceNavigator
import app.guidance.MapEvent
import app.mapcontrol.AutoMapContext
import app.mapcontrol.MessageSink
import com.sysazo.application.NaviApplication
import com.sysazo.auto.data.NaviPartsType
import com.sysazo.components.navi.navigation.NTGuidanceListener
import com.sysazo.components.routesearch.search.NTRouteSection
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.manager.NavigationManager
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.util.MemberUtils

class AutoNavigationManager(val mapContext: AutoMapContext) : NavigationManager(mapContext) {

    /**
     * Null when the context is not a CarContext, in which case every host call here is skipped.
     */
    private var carNavigationManager: CarNavigationManager? = null
    /**
     * Created in init, not in the constructor, so it is null until init has run.
     */
    private var tripHelper: CarGuidanceMapper? = null

    init {
        carNavigationManager = mapContext.context?.let {
            (it as? CarContext)?.getCarService(CarNavigationManager::class.java)
        }
    }

    fun notifyNavigationEnded() {
        MessageSink.requireMessage("navigationManager#navigationEnded()")
        carNavigationManager?.navigationEnded()
    }

    fun startNavigationSession() {
        val naviController = (mapContext.applicationContext as? NaviApplication)?.naviController
        // When the host stops navigation, the route is deleted; when the host enables auto drive,
        // demo mode is turned on, unless the application is not a NaviApplication and
        // naviController is null.
        carNavigationManager?.setNavigationManagerCallback(object : NavigationManagerCallback {
            override fun onStopNavigation() {
                MapRouteHelper(mapContext).deleteRoute()
            }

            override fun onAutoDriveEnabled() {
                naviController?.setDemoModeEnabled(true)
            }
        })
        // The callback is registered before the host is told that navigation has started.
        notifyNavigationStarted()
    }

    fun notifyNavigationStarted() {
        MessageSink.requireMessage("navigationManager#navigationStarted()")
        carNavigationManager?.navigationStarted()
    }

    fun refreshFollowRoadNavigation() {
        // Only truck pro members are affected; for anyone else follow-road navigation is left as
        // it is.
        if (MemberUtils.isTruckPro(mapContext)) {
            val isFollowRoadNavigationStarted =
                NaviSetting.getInstance(mapContext).isFollowRoadNavigationEnabled
            if (isFollowRoadNavigationStarted) {
                // The truck may be null and is passed on as it is.
                val truck = mapContext.application?.appDataManager?.truck
                startFollowRoadNavigation(truck)
            } else {
                stopFollowRoadNavigation()
            }
        }
    }

    override fun init() {
        super.init()
        (mapContext.context as? CarContext)?.let {
            tripHelper = CarGuidanceMapper(it, mapContext.autoManager)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        notifyNavigationEnded()
    }

    override fun onGuideViewUpdate(
        libraGuidanceInfo: LibraGuidanceInfo,
        guideStatus: NTGuidanceListener.NTGuideStatus
    ) {
        super.onGuideViewUpdate(libraGuidanceInfo, guideStatus)
        val guide = GuidanceNavigator(libraGuidanceInfo, guideStatus)
        mapContext.autoManager.sendEvent(MapEvent.GuideInfoEvent(guide))
        // Without a normal point nothing further happens: no parts event, notification or trip
        // update.
        val guidePoint = guide.findFirstNormalPoint() ?: return
        // Route guidance sends EXPRESS or ORDINARY depending on the highway flag, follow-road
        // guidance sends the FOLLOW_ variants, and neither sends DEFAULT.
        if (isDuringNavigation) {
            if (guidePoint.isHighway) {
                mapContext.autoManager.sendEvent(MapEvent.PartsTypeEvent(NaviPartsType.EXPRESS))
            } else {
                mapContext.autoManager.sendEvent(MapEvent.PartsTypeEvent(NaviPartsType.ORDINARY))
            }
        } else if (isDuringFollowRoadNavigation) {
            if (guidePoint.isHighway) {
                mapContext.autoManager.sendEvent(MapEvent.PartsTypeEvent(NaviPartsType.FOLLOW_EXPRESS))
            } else {
                mapContext.autoManager.sendEvent(MapEvent.PartsTypeEvent(NaviPartsType.FOLLOW_ORDINARY))
            }
        } else {
            mapContext.autoManager.sendEvent(MapEvent.PartsTypeEvent(NaviPartsType.DEFAULT))
        }
        // Follow-road guidance ends here, so it never raises a notification or updates the trip.
        if (isDuringFollowRoadNavigation) {
            return
        }
        // Notifications are raised only during route guidance that is not paused.
        if (isDuringNavigation && !isPauseNavigation) {
            mapContext.autoManager.notification.notifyGuidance(guide)
        }
        // This point is also reached outside route guidance, so a trip is sent whenever tripHelper
        // and a target group head exist.
        val tripHelper = tripHelper ?: return
        val current = guide.findTargetGroupHead() ?: return
        val destination = guide.currentPoint
        // The trip has one step for the target group head and one destination estimated at
        // guide.currentPoint; the current road is set only when the first normal point has a road
        // name.
        val trip = Trip.Builder().apply {
            addStep(
                tripHelper.buildStep(current), tripHelper.buildTravelEstimate(current)
            )
            addDestination(
                tripHelper.buildDestination(guide), tripHelper.buildTravelEstimate(destination)
            )
            guide.findFirstNormalPoint()
                ?.roadName?.let {
                    setCurrentRoad(it)
                }
            setLoading(false)
        }
        carNavigationManager?.updateTrip(trip.build())
    }

    override fun startAutoReroute(routeSection: NTRouteSection?): Boolean {
        // On success a NavigationStartEvent is sent and true is returned; on failure false is
        // returned with no event.
        super.startAutoReroute(routeSection).takeIf { it }?.let {
            mapContext.autoManager.sendEvent(MapEvent.NavigationStartEvent)
            return true
        }
        return false
    }
}
