/*
 * Represents paused navigation: the route is kept while the map shows the default parts and the
 * search menu. Location updates still move the my-location marker and feed speed checks and
 * contents. Entering reads from the Bundle whether to show arrived-via-destination parts and the
 * two spots; leaving clears them. onResume then posts a one-time check that shows those parts when
 * the activity is resumed and both spots are set. Resuming switches to NAVIGATION; ending cleans
 * up markers, the overall route and the restoration section, then switches to TRACKING_MAP. Route
 * search and reroute callbacks are forwarded to the navigation and route managers.
 */
package com.sysazo.map.state.type

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.navi.navigation.NTGuidanceListener
import com.sysazo.components.navi.navigation.NavigationEvent
import com.sysazo.components.positioning.location.NTPositioningData
import com.sysazo.components.routesearch.route.NTRouteSpot
import com.sysazo.components.routesearch.search.NTRouteSection
import com.sysazo.components.routesearch.search.RouteRequest
import com.sysazo.libra.core.LibraRouteMatchStatus
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.libra.core.data.PositionInfo
import com.sysazo.libra.search.RouteDiff
import com.sysazo.libra.search.RouteSearchResult
import com.sysazo.map.MapContext
import com.sysazo.map.dialog.MapDialogType
import com.sysazo.map.manager.MapPartsManager
import com.sysazo.map.manager.MyLocationManager
import com.sysazo.map.marker.MapMarkerType
import com.sysazo.map.marker.MapMarkerUtils
import com.sysazo.map.state.IMapStateController
import com.sysazo.map.state.MapStateType
import com.sysazo.navi.external.OnNavigationEndedListener
import com.sysazo.navi.setting.NaviSetting

/**
 * Map pause navigation state.
 * ナビゲーション中断状態。
 */
class PauseNavigationState(mapContext: MapContext,
                           stateController: IMapStateController,
                           mapStateType: MapStateType) : AbstractBaseMapState(mapContext,
        stateController,
        mapStateType) {

    /** 本アプリ起動時、到着済みの経由地のパーツ画面を表示するか。 */
    private var showViaDestinationPartsAtAppResumed: Boolean = false

    /** 到着済みの経由地。 */
    private var arrivedDestination: NTRouteSpot? = null

    /** 次の経由地（目的地）。 */
    private var nextDestination: NTRouteSpot? = null

    override fun `in`(bundle: Bundle?): Boolean {
        isArrive = true

        if (bundle != null) {
            // A missing key yields false or null; with a null bundle the fields keep their values,
            // which out has reset.
            showViaDestinationPartsAtAppResumed = bundle.getBoolean(SHOW_VIA_DESTINATION_PARTS_AT_APP_RESUMED)
            arrivedDestination = bundle.getSerializable(ARRIVED_DESTINATION_SPOT) as NTRouteSpot?
            nextDestination = bundle.getSerializable(NEXT_DESTINATION_SPOT) as NTRouteSpot?
        }

        mapContext.post { 
            changeMapPartsLayout(MapPartsManager.MapPartsType.DEFAULT)
            mapPartsManager?.setSearchMenuVisibility(true)
        }
        return true
    }

    override fun out(): Boolean {
        isArrive = false
        // Resetting here means a later entry without a Bundle carries no pending via-destination
        // parts.
        showViaDestinationPartsAtAppResumed = false
        arrivedDestination = null
        nextDestination = null
        return true
    }

    override fun onResumeNavigation() {
        // State switches first, then the status is saved as BETA_MODE_NAVIGATION or NAVIGATION
        // depending on the beta-test setting, and the base handler runs last.
        changeState(MapStateType.NAVIGATION) //NOLINT

        if (NaviSetting.getInstance(mapContext).isBetaTestEnabled) {
            mapSetting?.saveNaviStatusString("BETA_MODE_NAVIGATION")
        } else {
            mapSetting?.saveNaviStatusString("NAVIGATION")
        }

        super.onResumeNavigation()
    }

    override fun onEndedNavigation(route: RouteSearchResult, reason: Int) {
        // Cleanup happens before switching to TRACKING_MAP: the navigation settings dialog closes,
        // signal and stop markers go, the overall route is hidden only if currently shown, and the
        // restoration section is deleted.
        dialogManager?.closeDialog(MapDialogType.NAVIGATION_SETTING)

        markerManager?.removeMarkerType(MapMarkerType.SIGNAL)
        markerManager?.removeMarkerType(MapMarkerType.STOP)

        navigationManager?.overallRouteHandler?.takeIf { it.isOverallRouteMode }?.hideOverallRoute()

        navigationManager?.deleteRestorationRouteSection()

        changeState(MapStateType.TRACKING_MAP)

        mapSetting?.saveNaviStatusString("TRACKING")
        mapManager?.setPaletteMode(mapSetting?.mapPaletteMode?.dayNightMode)
        super.onEndedNavigation(route, reason)
    }

    override fun stopNavigation(listener: OnNavigationEndedListener?) {
        // The overall route is hidden before navigation is stopped, and only if it is being shown.
        navigationManager?.overallRouteHandler?.takeIf { it.isOverallRouteMode }?.hideOverallRoute()
        navigationManager?.stopNavigation(listener)
    }

    override fun onLocationChanged(data: NTPositioningData?, isValid: Boolean) {
        val imageState = MapMarkerUtils.getImageIconState(data, isValid)
        val myLocationManager = myLocationManager
        // Only the GPS_SUCCESS icon state sets the flag true; every other state sets it false.
        if (imageState === MyLocationManager.MyLocationState.GPS_SUCCESS) {
            myLocationManager?.setIsGpsGot(true)
        } else {
            myLocationManager?.setIsGpsGot(false)
        }

        var gpsAccuracy: Float
        try {
            val orgGpsData = data?.orgGpsData
            // A missing orgGpsData gives -1; -1 or a caught NullPointerException both become
            // Int.MIN_VALUE as a float, e.g. 12.5 passes through while -1.0 becomes -2147483648.0.
            val accuracy = orgGpsData?.accuracy ?: -1.0f
            gpsAccuracy = if (accuracy != -1.0f) accuracy else Int.MIN_VALUE.toFloat()
        } catch (e: NullPointerException) {
            gpsAccuracy = Int.MIN_VALUE.toFloat()
        }

        // Null data places the marker at 0,0 with direction 0 and speed 0.
        myLocationManager?.updatePosition(NTGeoLocation(data?.latitudePosition ?: 0, data?.longitudePosition ?: 0),
                data?.direction?.toFloat() ?: 0f,
                gpsAccuracy,
                data?.velocity ?: 0L)
        // The front-wide update is posted, unlike onGuideViewUpdate which runs it directly.
        mapContext.post { updateFrontWideInternal(true) }

        val checkWhileDrivingHandler = positioningManager?.checkWhileDrivingHandler
        checkWhileDrivingHandler?.updateVelocity(data?.velocity ?: 0L)

        contentsManager?.notifyLocationChanged(data)

        // The break check is skipped only when linkType2 is 4; null data still passes and checks a
        // default NTGeoLocation.
        if (data?.linkType2 != 4) {
            breakCheckManager?.isBreaking(data?.createLocation() ?: NTGeoLocation())
        }
    }

    override fun onNavigationLocationChanged(navigationLocationInfo: NavigationEvent, isValid: Boolean) {
        val imageState = MapMarkerUtils.getImageIconState(navigationLocationInfo.positioningData, isValid)
        val myLocationManager = myLocationManager
        if (imageState === MyLocationManager.MyLocationState.GPS_SUCCESS) {
            myLocationManager?.setIsGpsGot(true)
        } else {
            myLocationManager?.setIsGpsGot(false)
        }

        var gpsAccuracy: Float
        try {
            // There is no null-safe chain here, so a null positioningData or orgGpsData ends up in
            // the caught NullPointerException.
            val accuracy = navigationLocationInfo.positioningData.orgGpsData.accuracy
            gpsAccuracy = if (accuracy != -1.0f) accuracy else Int.MIN_VALUE.toFloat()
        } catch (e: NullPointerException) {
            gpsAccuracy = Int.MIN_VALUE.toFloat()
        }

        // Position and direction come from the navigation event itself; unlike onLocationChanged,
        // no front-wide update or break check follows.
        myLocationManager?.updatePosition(navigationLocationInfo.location,
                navigationLocationInfo.direction.toFloat(),
                gpsAccuracy,
                navigationLocationInfo.positioningData.velocity)

        val checkWhileDrivingHandler = positioningManager?.checkWhileDrivingHandler
        checkWhileDrivingHandler?.updateVelocity(navigationLocationInfo.positioningData.velocity)

        contentsManager?.notifyLocationChanged(navigationLocationInfo.positioningData)
    }

    /**
     * The new-route callbacks only forward to routeManager to show, update or clear the candidate
     * route display; no state change happens here.
     */
    override fun onFoundNewRoute(result: RouteSearchResult?, diff: RouteDiff?) {
        routeManager?.showRealTimeNewRouteItem(result, diff)
    }

    override fun onNewRouteConfirmation(positionInfo: PositionInfo?, status: LibraRouteMatchStatus?) {
        routeManager?.updateNewRouteDisplay(positionInfo, status)
    }

    override fun onNotFoundNewRoute() {
        routeManager?.clearNewRouteInfoIfNeeds()
    }

    override fun setNewRoute(route: RouteSearchResult?) {
        navigationManager?.setNewRoute(route)
    }

    override fun onGuideViewUpdate(info: LibraGuidanceInfo, guideStatus: NTGuidanceListener.NTGuideStatus) {
        mapPartsManager?.updateGuideView(info)
        updateFrontWideInternal(true)
    }

    override fun resumeNavigation() {
        navigationManager?.resumeNavigation()
    }

    override fun onResume() {
        super.onResume()

        val handle = Handler(Looper.getMainLooper())
        // Posting to the main looper defers the check until after the current message; clearing
        // the flag makes the parts show once per entry.
        handle.post {
            if (mapContext.mapActivity?.isResumeActivity == true
                    && showViaDestinationPartsAtAppResumed
                    && nextDestination != null
                    && arrivedDestination != null) {
                mapContext.mapActivity?.routeActionHandler?.showViaDestinationArrivedPause(arrivedDestination, nextDestination)
                showViaDestinationPartsAtAppResumed = false
            }
        }
    }

    override fun onRequestRouteCheck(request: RouteRequest?) {
        navigationManager?.startFindNewRoute(request)
    }

    override fun onRerouteConfirmation(section: NTRouteSection?) {
        navigationManager?.startAutoReroute(section)
    }

    /**
     * Paused navigation still counts as during navigation, so both queries report true.
     */
    override fun isDuringNavigation(): Boolean {
        return true
    }

    override fun isPauseNavigation(): Boolean {
        return true
    }

    companion object {
        /** アプリ終了時経由地が到着済みのBundleキー。 */
        const val SHOW_VIA_DESTINATION_PARTS_AT_APP_RESUMED = "showViaDestinationParts"

        /** アプリ終了時の到着済みの経由地。 */
        const val ARRIVED_DESTINATION_SPOT = "arrivedDestinationSpot"

        /** アプリ終了時の次の経由地（目的地）。 */
        const val NEXT_DESTINATION_SPOT = "nextDestinationSpot"

        private const val JAPANESE_TAG = "ナビ中断画面"
    }
}
