/*
 * Routes map screen events to whichever of four pre-built state objects is current, so what each
 * call does depends on the active map state. The init block builds the states once into a map
 * keyed by their type and starts in INIT_MAP. changeState then swaps the current state through its
 * out() and in() hooks and carries the map layer across. Almost every other method forwards to the
 * current state with a safe call, so with no current state the calls do nothing and queries return
 * a fixed default.
 */
package com.sysazo.map.state

import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle

import com.sysazo.components.common.location.NTCoordinateRegion
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData
import com.sysazo.components.map3.type.MapPosition
import com.sysazo.components.navi.navigation.NTGuidanceListener
import com.sysazo.components.navi.navigation.NavigationEvent
import com.sysazo.components.positioning.location.NTPositioningData
import com.sysazo.components.routesearch.route.NTRouteSpot
import com.sysazo.components.routesearch.search.NTRouteSection
import com.sysazo.components.routesearch.search.RouteRequest
import com.sysazo.contents.data.internal.userdata.MyTruck
import com.sysazo.libra.core.LibraRoadType
import com.sysazo.libra.core.LibraRouteMatchStatus
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.libra.core.data.PositionInfo
import com.sysazo.libra.search.RouteDiff
import com.sysazo.libra.search.RouteSearchResult
import com.sysazo.map.MapContext
import com.sysazo.map.MapDataType.MapMode
import com.sysazo.map.handler.Weather.RainfallHandler
import com.sysazo.map.handler.Weather.SnowCoverHandler
import com.sysazo.map.handler.Weather.TyphoonHandler
import com.sysazo.map.manager.MapPartsManager.MapPartsShowMode
import com.sysazo.map.manager.MapPartsManager.MapPartsType
import com.sysazo.map.route.search.RouteInfo
import com.sysazo.map.state.type.AbstractBaseMapState
import com.sysazo.map.state.type.InitMapState
import com.sysazo.map.state.type.NavigationState
import com.sysazo.map.state.type.PauseNavigationState
import com.sysazo.map.state.type.TrackingMapState
import com.sysazo.navi.external.OnNavigationEndedListener
import com.sysazo.navi.external.OnNavigationListener

import java.util.Date
import java.util.HashMap

/**
 * Open, so subclasses can override the open callbacks (map position, location, restoration errors,
 * tracking status) while keeping the same dispatch to the current state.
 */
open class MapStateController(private val mapContext: MapContext) : IMapStateController {
    /**
     * Holds one instance per type, created once and reused each time that type is entered. Only
     * four of the five MapStateType values get an entry.
     */
    private val mStateMap: MutableMap<MapStateType, AbstractBaseMapState> = HashMap()
    /**
     * The state that receives forwarded calls. It becomes null after changeState to a type with no
     * entry, such as TOP_MAP, and every forward is then skipped.
     */
    private var mDoingState: AbstractBaseMapState? = null

    /**
     * Keys the state by the type it reports itself, not by the type passed to its constructor, so
     * a later state reporting the same type replaces the earlier one.
     */
    private fun addState(state: AbstractBaseMapState) {
        mStateMap[state.doGetMapStateType()] = state
    }

    /**
     * Each state receives this controller while it is still being constructed, before any current
     * state is set.
     */
    private fun createStateObject() {
        addState(InitMapState(mapContext, this, MapStateType.INIT_MAP))
        addState(TrackingMapState(mapContext, this, MapStateType.TRACKING_MAP))
        addState(NavigationState(mapContext, this, MapStateType.NAVIGATION))
        addState(PauseNavigationState(mapContext, this, MapStateType.PAUSE_NAVIGATION))
    }

    fun arrivedViaPoint(isDestination: Boolean, spot: NTRouteSpot?, nextSpot: NTRouteSpot?) {
        mDoingState?.arrivedViaDestination(isDestination, spot, nextSpot)
    }

    fun backMapLayerType() {
        mDoingState?.backMapLayerType()
    }

    fun cancelRestorationRouteSearch() {
        mDoingState?.cancelRestorationRouteSearch()
    }

    fun cancelSearchRoute() {
        mDoingState?.cancelSearchRoute()
    }

    /**
     * Each weather manager and its handler may be null, and missing ones are skipped. The overlays
     * are stopped before the state sees the new mode, and they are stopped even when no state is
     * current.
     */
    fun changeMapLayerType(mapMode: MapMode?) {
        /* マップレイヤー種別変更時に各種オーバーレイの描画を止める */
        mapContext.snowCoverManager?.let {
            val snowCoverHandler: SnowCoverHandler? = it.snowCoverHandler
            snowCoverHandler?.stop()
        }
        mapContext.rainfallManager?.let {
            val rainfallHandler: RainfallHandler? = it.rainfallHandler
            rainfallHandler?.stop()
        }
        mapContext.typhoonManager?.let {
            val typhoonHandler: TyphoonHandler? = it.typhoonHandler
            typhoonHandler?.stop()
        }

        mDoingState?.changeMapLayerType(mapMode)
    }

    fun changeMapPartsLayout(type: MapPartsType?) {
        mDoingState?.changeMapPartsLayout(type)
    }

    fun changeRoadType() {
        mDoingState?.changeRoadType()
    }

    /**
     * Returns false and keeps the current state when out() on it fails. Example: from NAVIGATION
     * with layer L to TRACKING_MAP, NAVIGATION.out() runs, TRACKING_MAP becomes current, its
     * in(bundle) runs, and then it is given layer L.
     */
    override fun changeState(state: MapStateType, bundle: Bundle?): Boolean {
        val newState: AbstractBaseMapState? = mStateMap[state]
        var oldMapLayer: MapMode? = null

        mDoingState?.let {
            oldMapLayer = it.mapLayer
            // 前回のStateを正常に終了できていない場合は自身のStateを変更しない
            if (it.out() == false) {
                return false
            }
        }

        // The switch happens before in() is called, so if in() returns false the new state stays
        // current but does not receive the old layer.
        mDoingState = newState

        // A type with no entry leaves no current state, and the method still returns true.
        newState?.let {
            if (it.`in`(bundle) == false) {
                return false
            }
        }

        // This is copied after in(), so it overwrites any layer that in() set. When there was no
        // previous state, null is written.
        mDoingState?.mapLayer = oldMapLayer
        return true
    }

    fun clearRestorationRouteSearch() {
        mDoingState?.clearRestorationRouteSearch()
    }

    fun deleteRoute() {
        mDoingState?.deleteRoute()
    }

    /**
     * Null both when no state is current and when the current state's layer is null.
     */
    val mapLayer: MapMode?
        get() = mDoingState?.mapLayer

    /**
     * Falls back to MAP_MODE when no state is current.
     */
    val mapPartsType: MapPartsType
        get() = mDoingState?.getMapPartsType() ?: MapPartsType.MAP_MODE

    val mapStateType: MapStateType?
        get() = mDoingState?.mapStateType

    val navigationLocationInfo: NavigationEvent?
        get() = mDoingState?.navigationLocationInfo

    /**
     * Falls back to UNKNOWN when no state is current.
     */
    val roadType: LibraRoadType
        get() = mDoingState?.getRoadType() ?: LibraRoadType.UNKNOWN

    /**
     * in(null) runs on the current state, which is INIT_MAP after construction, before the switch
     * to TRACKING_MAP calls that state's out(). The result of changeState is ignored.
     */
    override fun initialized() {
        mDoingState?.`in`(null)
        changeState(MapStateType.TRACKING_MAP, null)
    }

    /**
     * This and the other boolean queries return false when no state is current.
     */
    fun isDuringFollowRoadNavigation(): Boolean {
        return mDoingState?.isDuringFollowRoadNavigation() ?: false
    }

    fun isDuringNavigation(): Boolean {
        return mDoingState?.isDuringNavigation() ?: false
    }

    fun isPauseNavigation(): Boolean {
        return mDoingState?.isPauseNavigation() ?: false
    }

    fun onAutoRerouteNewRoute(result: RouteSearchResult?, result1: RouteDiff?) {
        // The arguments are evaluated only when a state is current; in that case a null result or
        // result1 throws NullPointerException.
        mDoingState?.onAutoRerouteNewRoute(result!!, result1!!)
    }

    fun onCancelMasterRouteSearch() {
        mDoingState?.onCancelMasterRouteSearch()
    }

    fun onCancelRestorationRouteSearch() {
        mDoingState?.onCancelRestorationRouteSearch()
    }

    fun onChangeMapCopyright(strings: Set<String>?) {
        mDoingState?.onChangeMapCopyright(strings)
    }

    open fun onChangeMapPosition(mapPosition: MapPosition) {
        mDoingState?.onChangeMapPosition(mapPosition)
    }

    fun onCompleteMasterRouteSearch(routeInfo: RouteInfo) {
        mDoingState?.onCompleteMasterRouteSearch(routeInfo)
    }

    fun onCompleteRestorationRouteSearch(info: RouteInfo?, isNavi: Boolean) {
        mDoingState?.onCompleteRestorationRouteSearch(info, isNavi)
    }

    fun onConfigurationChanged(newConfig: Configuration?) {
        mDoingState?.onConfigurationChanged(newConfig)
    }

    fun onDestroy() {
        mDoingState?.onDestroy()
    }

    fun onEndedNavigation(route: RouteSearchResult, navigationAfterSnap: Int) {
        mDoingState?.onEndedNavigation(route, navigationAfterSnap)
    }

    fun onErrorMasterRouteSearch() {
        mDoingState?.onErrorMasterRouteSearch()
    }

    open fun onErrorRestorationRouteSearch() {
        mDoingState?.onErrorRestorationRouteSearch()
    }

    fun onFailureMasterRouteSearch() {
        mDoingState?.onFailureMasterRouteSearch()
    }

    open fun onFailureRestorationRouteSearch() {
        mDoingState?.onFailureRestorationRouteSearch()
    }

    /**
     * Unlike onAutoRerouteNewRoute, nullable arguments are passed through unchecked.
     */
    fun onFoundNewRoute(result: RouteSearchResult?, result1: RouteDiff?) {
        mDoingState?.onFoundNewRoute(result, result1)
    }

    fun onGroupedMapSpotLetteringClick(list: List<NTMapSpotData>, ntCoordinateRegion: NTCoordinateRegion?) {
        // Intentionally does nothing.
    }

    fun onGuideViewUpdate(info: LibraGuidanceInfo, guideStatus: NTGuidanceListener.NTGuideStatus) {
        mDoingState?.onGuideViewUpdate(info, guideStatus)
    }

    /**
     * Open; an override that skips the super call stops location updates from reaching the state.
     */
    open fun onLocationChanged(location: NTPositioningData?, isGpsLocation: Boolean) {
        mDoingState?.onLocationChanged(location, isGpsLocation)
    }

    /**
     * Returns false when no state is current.
     */
    fun onLongPress(x: Float, y: Float): Boolean {
        return mDoingState?.onLongPress(x, y) ?: false
    }

    fun onMapLayoutChanged(width: Int, height: Int) {
        mDoingState?.onMapLayoutChanged(width, height)
    }

    fun onMapSpotLetteringClick(ntMapSpotData: NTMapSpotData) {
        // Intentionally does nothing.
    }

    fun onNavigationLocationChanged(navigationLocationInfo: NavigationEvent, isForced: Boolean) {
        mDoingState?.onNavigationLocationChanged(navigationLocationInfo, isForced)
    }

    fun onNewRouteConfirmation(result: PositionInfo?, type: LibraRouteMatchStatus?) {
        mDoingState?.onNewRouteConfirmation(result, type)
    }

    fun onNotFoundNewRoute() {
        mDoingState?.onNotFoundNewRoute()
    }

    fun onPause() {
        mDoingState?.onPause()
    }

    fun onPauseNavigation() {
        mDoingState?.onPauseNavigation()
    }

    fun onProhibitOfflineRestorationIcRouteSearch() {
        mDoingState?.onProhibitOfflineRestorationIcRouteSearch()
    }

    fun onRequestRouteCheck(request: RouteRequest?) {
        mDoingState?.onRequestRouteCheck(request)
    }

    fun onRerouteCompleted(result: RouteSearchResult?, result1: OnNavigationListener.RouteSearchType?) {
        mDoingState?.onRerouteCompleted(result, result1)
    }

    fun onRerouteConfirmation(segment: NTRouteSection?) {
        mDoingState?.onRerouteConfirmation(segment)
    }

    fun onResume() {
        mDoingState?.onResume()
    }

    fun onResumeNavigation() {
        mDoingState?.onResumeNavigation()
    }

    fun onSingleTap(x: Float, y: Float): Boolean {
        return mDoingState?.onSingleTap(x, y) ?: false
    }

    fun onSnapShot(bitmap: Bitmap?) {
        mDoingState?.onSnapShot(bitmap)
    }

    fun onStart() {
        mDoingState?.onStart()
    }

    fun onStartMasterRouteSearch() {
        mDoingState?.onStartMasterRouteSearch()
    }

    fun onStartRestorationRouteSearch() {
        mDoingState?.onStartRestorationRouteSearch()
    }

    fun onStartTouchScroll(): Boolean {
        return mDoingState?.onStartTouchScroll() ?: false
    }

    fun onStartedNavigation() {
        mDoingState?.onStartedNavigation()
    }

    fun onStop() {
        mDoingState?.onStop()
    }

    open fun onTrackingModeStatusChange(isUpdated: Boolean) {
        mDoingState?.onTrackingModeStatusChange(isUpdated)
    }

    fun onUpdateTrafficTime(date: Date) {
        mDoingState?.onUpdateTrafficTime(date)
    }

    fun passedNearbyViaSpot(info: LibraGuidanceInfo, status: Boolean) {
        mDoingState?.passedNearbyViaSpot(info, status)
    }

    fun pauseNavigation() {
        mDoingState?.pauseNavigation()
    }

    fun resumeNavigation() {
        mDoingState?.resumeNavigation()
    }

    fun setMapPartsShowMode(mode: MapPartsShowMode?) {
        mDoingState?.setMapPartsShowMode(mode)
    }

    /**
     * Sets the layer directly, without stopping the weather overlays or calling the state's
     * changeMapLayerType.
     */
    fun setMaplayer(mode: MapMode?) {
        mDoingState?.mapLayer = mode
    }

    fun setNewRoute(result: RouteSearchResult?) {
        mDoingState?.setNewRoute(result)
    }

    fun setNorthUpStatus(isNorthUp: Boolean, isAnim: Boolean, isForceRedraw: Boolean) {
        mDoingState?.setNorthUpStatus(isNorthUp, isAnim, isForceRedraw)
    }

    fun setTracking(isVehicleTracking: Boolean, isAnim: Boolean) {
        mDoingState?.setTracking(isVehicleTracking, isAnim)
    }

    fun showTurnRestriction() {
        mDoingState?.showTurnRestriction()
    }

    fun startFollowRoadNavigation(truck: MyTruck?) {
        mDoingState?.startFollowRoadNavigation(truck)
    }

    fun startLastRouteNavigation(isBeforeRestoredPosition: Boolean) {
        mDoingState?.startLastRouteNavigation(isBeforeRestoredPosition)
    }

    fun startManualReroute() {
        mDoingState?.startManualReroute()
    }

    fun startMasterRouteNavigation(isBeforeRestoredPosition: Boolean) {
        mDoingState?.startMasterRouteNavigation(isBeforeRestoredPosition)
    }

    fun startRemoveNextViaReroute(startLastRoute: Boolean) {
        mDoingState?.startRemoveNextViaReroute(startLastRoute)
    }

    fun startRemoveViaReroute(ntRouteSpot: NTRouteSpot?) {
        mDoingState?.startRemoveViaReroute(ntRouteSpot)
    }

    fun startRestorationRouteSearch(isPlayWhy: Boolean) {
        mDoingState?.startRestorationRouteSearch(isPlayWhy)
    }

    fun startRoadRegulation() {
        mDoingState?.startRoadRegulation()
    }

    fun startUserReroute() {
        mDoingState?.startUserReroute()
    }

    fun stopFollowRoadNavigation() {
        mDoingState?.stopFollowRoadNavigation()
    }

    fun stopNavigation(listener: OnNavigationEndedListener?) {
        mDoingState?.stopNavigation(listener)
    }

    fun stopRoadRegulation() {
        mDoingState?.stopRoadRegulation()
    }

    fun stopTurnRestriction() {
        mDoingState?.stopTurnRestriction()
    }

    fun updateFrontWide(isFrontWide: Boolean) {
        mDoingState?.updateFrontWide(isFrontWide)
    }

    /**
     * Runs after the property initializers above, so mStateMap already exists. The controller
     * starts in INIT_MAP without calling its in(); in() is first called by initialized().
     */
    init {
        createStateObject()
        mDoingState = mStateMap[MapStateType.INIT_MAP]
    }
}
