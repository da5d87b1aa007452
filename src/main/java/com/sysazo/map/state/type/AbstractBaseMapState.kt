/*
 * Serves as the common base for the map screen's states, holding the managers taken from
 * MapContext and forwarding map, navigation, route-search, reroute and touch callbacks to them,
 * while subclasses implement in/out and override the open navigation and location hooks. The
 * largest piece of logic is the front-wide calculation. updateFrontWideInternal turns orientation,
 * map-parts type, north-up state and resource dimensions into a center offset ratio in percent,
 * and passes it to mapManager only when it differs from the current one. In north-up mode it asks
 * getNorthUpFrontWideCenterOffsetIfNeed for a point inside computed move limits; that helper keeps
 * the previous point until the free-space position has stayed the same for several calls. Changes
 * to tracking, north-up, layout size or parts layout re-run the front-wide or left-margin updates,
 * and state switches go through stateController.
 */
package com.sysazo.map.state.type

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import androidx.core.app.NotificationManagerCompat
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.type.MapPosition
import com.sysazo.components.navi.navigation.NTGuidanceListener.NTGuideStatus
import com.sysazo.components.navi.navigation.NavigationEvent
import com.sysazo.components.positioning.location.NTPositioningData
import com.sysazo.components.routesearch.route.NTRouteCheckResult.FactorType
import com.sysazo.components.routesearch.route.NTRouteSpot
import com.sysazo.components.routesearch.route.NTRouteSummary
import com.sysazo.components.routesearch.search.NTRouteSection
import com.sysazo.components.routesearch.search.RouteRequest
import com.sysazo.contents.data.internal.userdata.MyTruck
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.libra.core.LibraRoadType
import com.sysazo.libra.core.LibraRouteMatchStatus
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.libra.core.data.PositionInfo
import com.sysazo.libra.search.RouteDiff
import com.sysazo.libra.search.RouteSearchResult
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.review.ReviewPromotionUtils
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.MapContext
import com.sysazo.map.MapDataType
import com.sysazo.map.dialog.MapDialogType
import com.sysazo.map.manager.BreakCheckManager
import com.sysazo.map.manager.ContentsManager
import com.sysazo.map.manager.DialogManager
import com.sysazo.map.manager.FeatureManager
import com.sysazo.map.manager.IntersectionMapManager
import com.sysazo.map.manager.MapIconManager
import com.sysazo.map.manager.MapManager
import com.sysazo.map.manager.MapPartsManager
import com.sysazo.map.manager.MapPartsManager.MapPartsType
import com.sysazo.map.manager.MarkerManager
import com.sysazo.map.manager.MyLocationManager
import com.sysazo.map.manager.MyLocationManager.NorthUpSpacePosition
import com.sysazo.map.manager.NavigationManager
import com.sysazo.map.manager.PositioningManager
import com.sysazo.map.manager.RoadRegulationManager
import com.sysazo.map.manager.RouteManager
import com.sysazo.map.manager.RouteSearchManager
import com.sysazo.map.manager.ScrollCursorManager
import com.sysazo.map.manager.ShareLogTruckLogManager
import com.sysazo.map.manager.ShareRouteManager
import com.sysazo.map.manager.TrafficAccidentSpotManager
import com.sysazo.map.manager.TrafficInformationManager
import com.sysazo.map.manager.TruckLogManager
import com.sysazo.map.manager.TurnRestrictionManager
import com.sysazo.map.mapparts.guidance.GuidanceUtils
import com.sysazo.map.route.search.RouteInfo
import com.sysazo.map.setting.MapSetting
import com.sysazo.map.state.IMapStateController
import com.sysazo.map.state.MapStateType
import com.sysazo.navi.external.OnNavigationEndedListener
import com.sysazo.navi.external.OnNavigationListener
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.util.MemberUtils
import com.sysazo.util.OfflineUtils
import com.sysazo.util.RouteResultUtils2
import java.util.Date

/**
 * マップ種別抽象クラス
 */
abstract class AbstractBaseMapState constructor(
        val mapContext: MapContext,
        private var stateController: IMapStateController,
        val mapStateType: MapStateType,
) {
    companion object {
        const val FRONT_WIDE_CENTER_VALUE = 0
        const val FRONT_WIDE_SCALE_VALUE = 100

        const val LINK_TYPE_TUNNEL = 4

        /**
         * Returned by getFrontWideY when the map height is zero and no ratio can be computed.
         */
        protected const val DEFAULT_RATE = 0
        /**
         * These equal the 45 and 0 tilt literals that updateSkyViewInternal passes to mapManager.
         */
        protected const val SKY_VIEW_MAX_SLANT = 45
        protected const val SKY_VIEW_MIN_SLANT = 0

        /**
         * Number of consecutive calls with an unchanged north-up space position that
         * getNorthUpFrontWideCenterOffsetIfNeed needs before it adopts a new offset in place of
         * the stored one.
         */
        private const val NORTH_UP_SPACE_POSITION_SWITCH_COUNT = 7
    }

    /**
     * Starts as NORMAL, so a first changeMapLayerType(NORMAL) call returns early and applies no
     * NORMAL map settings; any other layer does go through the switch.
     */
    var mapLayer: MapDataType.MapMode? = MapDataType.MapMode.NORMAL
    /**
     * Holds the layer in effect before the most recent switch, for backMapLayerType. It stays null
     * until the first real switch.
     */
    private var lastMapLayer: MapDataType.MapMode? = null
    @JvmField
    protected var isArrive: Boolean = false
    /**
     * Holds the last size reported to onMapLayoutChanged, so front wide is recomputed only when
     * the size really changes. It starts at zero, so the first non-zero layout counts as a change.
     */
    private var lastMapWidth = 0
    private var lastMapHeight = 0

    /**
     * Holds the base offsets from the previous front-wide pass. When they differ from the current
     * pass, the north-up helper is told to drop its stored offset and counter. The portrait branch
     * writes them only in north-up mode; the landscape branch writes them on every pass.
     */
    private var lastNorthupCenterOffsetX = 0
    private var lastNorthupCenterOffsetY = 0

    /**
     * ノースアップフロントワイド時に最後に採用した中心オフセット
     */
    private var lastValidCenterOffsetNorthUpFrontWide: Point? = null

    /**
     * Every manager reference is read from mapContext once, during construction. Later changes in
     * mapContext are not seen here, and every use goes through ?. so a null manager quietly skips
     * that step.
     */
    @JvmField
    protected val dialogManager: DialogManager? = mapContext.dialogManager

    @JvmField
    protected val mapManager: MapManager? = mapContext.mapManager
    protected val scrollCursorManager: ScrollCursorManager? = mapContext.scrollCursorManager
    @JvmField
    protected val myLocationManager: MyLocationManager? = mapContext.myLocationManager
    @JvmField
    protected val markerManager: MarkerManager? = mapContext.markerManager
    protected val featureManager: FeatureManager? = mapContext.featureManager
    @JvmField
    protected val routeManager: RouteManager? = mapContext.routeManager
    @JvmField
    protected val routeSearchManager: RouteSearchManager? = mapContext.routeSearchManager
    @JvmField
    protected val trafficInfomationManager: TrafficInformationManager? = mapContext.trafficInformationManager
    @JvmField
    protected val roadRegulationManager: RoadRegulationManager? = mapContext.roadRegulationManager
    protected val turnRestrictionManager: TurnRestrictionManager? = mapContext.turnRestrictionManager
    protected val intersectionMapManager: IntersectionMapManager? = mapContext.intersectionMapManager
    @JvmField
    protected val mapPartsManager: MapPartsManager? = mapContext.mapPartsManager
    @JvmField
    protected val contentsManager: ContentsManager? = mapContext.contentsManager
    @JvmField
    protected val navigationManager: NavigationManager? = mapContext.navigationManager
    @JvmField
    protected val positioningManager: PositioningManager? = mapContext.positioningManager
    protected val mapIconManager: MapIconManager? = mapContext.mapIconManager
    protected val shareRouteManager: ShareRouteManager? = mapContext.shareRouteManager
    protected val truckLogManager: TruckLogManager? = mapContext.truckLogManager
    protected val shareLogTruckLogManager: ShareLogTruckLogManager? = mapContext.shareLogTruckLogManager
    protected val trafficAccidentSpotManager: TrafficAccidentSpotManager? = mapContext.trafficAccidentSpotManager

    val breakCheckManager: BreakCheckManager? = mapContext.breakCheckManager

    @JvmField
    protected val mapSetting: MapSetting? = MapSetting.getInstance(mapContext)

    /**
     * Every navigation lifecycle callback in this class sets it back to false; nothing in this
     * class sets it to true.
     */
    @JvmField
    protected var shouldResetFollowRoadNavigationProperty: Boolean = false

    /**
     * 地図状態を取得します。
     *
     * @return 地図状態タイプ
     */
    public fun doGetMapStateType(): MapStateType {
        return mapStateType
    }

    /**
     * マップパーツ種別を取得します。
     */
    public fun getMapPartsType(): MapPartsManager.MapPartsType {
        // Falls back to MAP_MODE when there is no parts manager, so callers always get a non-null
        // type.
        return mapPartsManager?.mapPartsType ?: MapPartsManager.MapPartsType.MAP_MODE
    }

    /**
     * Reports UNKNOWN when there is no navigation manager or it has no road type.
     */
    fun getRoadType(): LibraRoadType = navigationManager?.roadType ?: LibraRoadType.UNKNOWN

    open fun onResume() {
        mapPartsManager?.refreshLayout()
    }

    /**
     * Start and resume pass true as the first argument to trackDuringNavigation; pause and end
     * pass false. All of them clear the follow-road reset flag.
     */
    public open fun onStartedNavigation() {
        TruckAnalytics.trackDuringNavigation(true, false)

        shouldResetFollowRoadNavigationProperty = false
    }

    public open fun onResumeNavigation() {
        TruckAnalytics.trackDuringNavigation(true, false)

        shouldResetFollowRoadNavigationProperty = false
    }

    /**
     * Runs the review-prompt step for one reason code only, then cancels the notification with id
     * 100000. It logs an offline navigation end only when the selected route was created offline;
     * a null selected route skips that log.
     */
    open fun onEndedNavigation(route: RouteSearchResult, reason: Int) {
        TruckAnalytics.trackDuringNavigation(false, false)

        shouldResetFollowRoadNavigationProperty = false
        // 終了理由が1005の場合はレビュー誘導を表示する
        when (reason) {
            1005 -> {
                // The count is read, increased by one and written back, so each ended navigation
                // with this reason raises the stored count by exactly one before the review view
                // is shown.
                ReviewPromotionUtils.setNavigationEndedCount(
                    mapContext.baseContext,
                    ReviewPromotionUtils.getNavigationEndedCount(mapContext.baseContext) + 1
                )
                mapContext.mapPartsManager?.showNavigationEndedReviewView()
            }
        }

        val manager = NotificationManagerCompat.from(mapContext)
        manager.cancel(100000)
        val detail = route.getSelectedRoute()
        if (detail != null) {
            if (detail.getCreateFrom() == NTRouteSummary.CreateFrom.OFFLINE) {
                TruckAnalytics.OfflineLogger.logEndNavigation()
            }
        }
    }

    public open fun onPauseNavigation() {
        TruckAnalytics.trackDuringNavigation(false, false)

        shouldResetFollowRoadNavigationProperty = false
    }

    public open fun pauseNavigation() {}

    public open fun resumeNavigation() {}

    public open fun stopNavigation(listener: OnNavigationEndedListener?) {}

    public open fun startMasterRouteNavigation(isOutRoad: Boolean) {}

    public open fun startLastRouteNavigation(isOutRoad: Boolean) {}

    public open fun startFollowRoadNavigation(truck: MyTruck?) {}

    public open fun stopFollowRoadNavigation() {}

    /**
     * Master-route search callbacks only forward the event to contentsManager. Only the complete
     * callback also changes state.
     */
    fun onStartMasterRouteSearch() {
        contentsManager?.notifyMasterRouteSearchStart()
    }

    /**
     * The route info is first stored in routeManager, then announced to contentsManager, and then
     * saved as the current route. The save happens only when an activity is attached; with no
     * activity it is skipped.
     */
    fun onCompleteMasterRouteSearch(routeInfo: RouteInfo) {
        routeManager?.setMasterRouteInformation(routeInfo)

        contentsManager?.notifyMasterRouteSearchComplete(routeInfo)

        // Save my route.
        mapContext.activity?.let { RouteResultUtils2.saveCurrentRoute(it) }
    }

    fun onCancelMasterRouteSearch() {
        contentsManager?.notifyMasterRouteSearchCancel()
    }

    fun onFailureMasterRouteSearch() {
        contentsManager?.notifyMasterRouteSearchFailure()
    }

    fun onErrorMasterRouteSearch() {
        contentsManager?.notifyMasterRouteSearchError()
    }

    public open fun startRestorationRouteSearch(isOutRoad: Boolean) {}

    /**
     * The progress dialog opens on start and closes on cancel or complete. Error and failure show
     * the same RESTORE_ROUTE_FAILED dialog.
     */
    open fun onStartRestorationRouteSearch() {
        dialogManager?.showDialog(MapDialogType.RESTORE_ROUTE_PROGRESS)
    }

    open fun cancelRestorationRouteSearch() {}

    open fun onCancelRestorationRouteSearch() {
        dialogManager?.closeDialog(MapDialogType.RESTORE_ROUTE_PROGRESS)
    }

    open fun onErrorRestorationRouteSearch() {
        dialogManager?.showDialog(MapDialogType.RESTORE_ROUTE_FAILED)
    }

    open fun onFailureRestorationRouteSearch() {
        dialogManager?.showDialog(MapDialogType.RESTORE_ROUTE_FAILED)
    }

    /**
     * Closes the progress dialog whether or not routeInfo is null; subclasses that override this
     * handle the route itself.
     */
    open fun onCompleteRestorationRouteSearch(routeInfo: RouteInfo?, isOutRoad: Boolean) {
        dialogManager?.closeDialog(MapDialogType.RESTORE_ROUTE_PROGRESS)
    }

    fun onProhibitOfflineRestorationIcRouteSearch() {
        dialogManager?.showDialog(MapDialogType.OFFLINE_RESTORE_IC_ROUTE_PROHIBIT)
    }

    /**
     * Subclasses with live navigation data override this; the base state has none to report.
     */
    open val navigationLocationInfo: NavigationEvent? get() = null

    /**
     * Subclasses implement entering and leaving the state; the Boolean result is passed back to
     * whoever drives the state change.
     */
    abstract fun `in`(bundle: Bundle?): Boolean

    abstract fun out(): Boolean

    /**
     * 直前の地図レイヤーに戻します。
     */
    fun backMapLayerType() {
        // Swaps back to the previous layer. Because changeMapLayerType records the layer it
        // replaces, two calls in a row toggle between the same two layers. If no switch has
        // happened yet, the null previous layer becomes current and no map settings are applied.
        changeMapLayerType(lastMapLayer)
    }

    /**
     * 経路探索をキャンセルします。
     */
    fun cancelSearchRoute() {
        navigationManager?.cancelSearchRoute()
    }

    /**
     * 地図のレイヤー表示を切り替えます。
     */
    fun changeMapLayerType(mapLayer: MapDataType.MapMode?) {
        // Skips work when the layer is unchanged, except for TEST, which is compared by identity
        // and is always reapplied.
        if (mapLayer == this.mapLayer && mapLayer !== MapDataType.MapMode.TEST) {
            return
        }
        // The previous layer is recorded before the switch, including when the new value is null,
        // which then matches no branch and leaves the map untouched.
        lastMapLayer = this.mapLayer
        this.mapLayer = mapLayer
        // Membership is checked once per switch; in every mode the regulation member-induction
        // button is shown only for non-TruckPro users.
        val isTruckPro = MemberUtils.isTruckPro(mapContext)
        when (mapLayer) {
            // NORMAL is the only branch that clears the custom palettes and sets isTestMapMode to
            // false; it takes the day/night mode and landmark flag from MapSetting.
            MapDataType.MapMode.NORMAL -> {
                mapManager?.setMapMode(NTMapDataType.NTMapMode.NORMAL)
                mapManager?.clearCustomPalette()
                intersectionMapManager?.clearCustomPalette()
                mapManager?.setPaletteType(NTMapDataType.NTPaletteType.NORMAL)
                mapManager?.setPaletteMode(mapSetting?.mapPaletteMode?.dayNightMode)
                mapManager?.setLandmarkEnabled(mapSetting?.isMapLandmarkEnabled ?: false)
                mapIconManager?.setMapIconVisible(true)
                mapPartsManager?.setMapRegulationMemberInductionButtonVisible(!isTruckPro)
                mapManager?.setRoadVisible(false)
                mapManager?.setOpenedRoadVisible(true)
                mapManager?.isTestMapMode = false
            }
            // TRAFFIC forces day palette, turns landmarks and map icons off, and leaves
            // isTestMapMode as it was.
            MapDataType.MapMode.TRAFFIC -> {
                mapManager?.setMapMode(NTMapDataType.NTMapMode.NORMAL)
                mapManager?.setPaletteType(NTMapDataType.NTPaletteType.TRAFFIC_INFO)
                // After a TEST switch isTestMapMode is still true here, so the TEST custom palette
                // is applied again on top of the traffic palette.
                if (mapManager?.isTestMapMode == true) {
                    val customPalette = MapDataType.CustomPaletteMode.DEFAULT_2023
                    mapManager?.setCustomPalette(customPalette)
                    intersectionMapManager?.setCustomPalette(customPalette)
                }
                mapManager?.setPaletteMode(NTMapDataType.NTDayNightMode.DAY)
                mapManager?.setLandmarkEnabled(false)
                mapIconManager?.setMapIconVisible(false)
                mapPartsManager?.setMapRegulationMemberInductionButtonVisible(!isTruckPro)
                mapManager?.setRoadVisible(false)
                mapManager?.setOpenedRoadVisible(true)
            }
            // SATELLITE shows roads and hides opened roads, the reverse of the other modes. It
            // touches neither the custom palette nor isTestMapMode, so both keep their previous
            // values.
            MapDataType.MapMode.SATELLITE -> {
                mapManager?.setMapMode(NTMapDataType.NTMapMode.SATELLITE)
                mapManager?.setPaletteType(NTMapDataType.NTPaletteType.NORMAL)
                mapManager?.setPaletteMode(NTMapDataType.NTDayNightMode.DAY)
                mapManager?.setLandmarkEnabled(mapSetting?.isMapLandmarkEnabled ?: false)
                mapIconManager?.setMapIconVisible(true)
                mapPartsManager?.setMapRegulationMemberInductionButtonVisible(!isTruckPro)
                mapManager?.setRoadVisible(true)
                mapManager?.setOpenedRoadVisible(false)
            }
            // TEST matches NORMAL's settings but applies the DEFAULT_2023 custom palette to both
            // managers and sets isTestMapMode to true, which later TRAFFIC switches read.
            MapDataType.MapMode.TEST -> {
                mapManager?.setMapMode(NTMapDataType.NTMapMode.NORMAL)
                mapManager?.setPaletteType(NTMapDataType.NTPaletteType.NORMAL)
                mapManager?.setPaletteMode(mapSetting?.mapPaletteMode?.dayNightMode)
                mapManager?.setCustomPalette(MapDataType.CustomPaletteMode.DEFAULT_2023)
                intersectionMapManager?.setCustomPalette(MapDataType.CustomPaletteMode.DEFAULT_2023)
                mapManager?.setLandmarkEnabled(mapSetting?.isMapLandmarkEnabled ?: false)
                mapIconManager?.setMapIconVisible(true)
                mapPartsManager?.setMapRegulationMemberInductionButtonVisible(!isTruckPro)
                mapManager?.setRoadVisible(false)
                mapManager?.setOpenedRoadVisible(true)
                mapManager?.isTestMapMode = true
            }
            else -> {}
        }
    }

    /**
     * [MapPartsManager]のレイアウト変更.
     *
     * @param type 変更先のレイアウト種別
     */
    open fun changeMapPartsLayout(type: MapPartsType?) {
        // The left margin depends on the parts type, so it is recomputed right after the layout
        // change.
        mapPartsManager?.changeMapPartsLayout(type)
        updateMarginLeftInternal()
    }

    /**
     * Changes road type.
     */
    fun changeRoadType() {
        // When OfflineUtils reports true for the current route section, the road type is not
        // changed; a long toast is shown instead, with a separate message for car-auto mode. Only
        // otherwise is the change delegated to navigationManager.
        if (OfflineUtils.isIcJctViaAvailable(mapContext, mapContext.navigationManager?.currentRouteSection)) {
            TruckToast.show(mapContext.activity,
                if (mapContext.isCarAuto) {
                    R.string.navi_offline_ic_change_road_type_prohibition_for_auto_message
                } else {
                    R.string.navi_offline_ic_change_road_type_prohibition_message
                }, TruckToast.Duration.LENGTH_LONG)
        } else {
            navigationManager?.changeRoadType()
        }
    }

    @JvmOverloads
    protected fun changeState(type: MapStateType, bundle: Bundle? = null) {
        stateController.changeState(type, bundle)
    }

    /**
     * 復元用の経路区間を削除します。
     */
    public fun clearRestorationRouteSearch() {
        navigationManager?.deleteRestorationRouteSection()
    }

    /**
     * 経路を削除します。ナビ中の場合はナビ終了後に削除します。
     */
    fun deleteRoute() {
        // During navigation the route items are removed only inside the ended listener, so this
        // depends on the subclass's stopNavigation calling that listener; the base stopNavigation
        // is empty. Outside navigation the same three removals run at once.
        if (navigationManager?.isDuringNavigation == true) {
            stopNavigation(object : OnNavigationEndedListener {
                override fun onNavigationEnded(route: RouteSearchResult, reason: Int) {
                    routeManager?.removeMasterRouteItem()
                    routeManager?.clearNewRouteInfo()
                    routeManager?.clearRerouteRouteInfo()
                }
            })
        } else {
            routeManager?.removeMasterRouteItem()
            routeManager?.clearNewRouteInfo()
            routeManager?.clearRerouteRouteInfo()
        }
    }

    public fun startRoadRegulation() {
        roadRegulationManager?.startRoadRegulation()
    }

    public fun stopRoadRegulation() {
        roadRegulationManager?.stopRoadRegulation()
    }

    public open fun isDuringNavigation(): Boolean = false

    public open fun isDuringFollowRoadNavigation(): Boolean = false

    public open fun isPauseNavigation(): Boolean = false

    public open fun setNewRoute(route: RouteSearchResult?) {}

    open fun onFoundNewRoute(route: RouteSearchResult?, result: RouteDiff?) {}

    /**
     * Speaks at most one announcement: a fixed regulation message when the reroute factor is
     * REGULATION, otherwise a time message only when the time difference is negative. When
     * guidance is muted, nothing is spoken.
     */
    fun onAutoRerouteNewRoute(route: RouteSearchResult, result: RouteDiff) {
        if (NaviSetting.getInstance(mapContext).isNaviMuteGuidanceEnabled) {
            return
        }

        val selectedRoute = route.selectedRoute
        // A null selected route or check result gives a null factor, which falls through to the
        // time-difference check.
        val factor: FactorType? = selectedRoute?.routeCheckResult?.guidanceSummaryReRouteFactorType
        val second = GuidanceUtils.getDifferenceTime(result)
        if (factor != null && factor === FactorType.REGULATION) {
            mapContext.navigationManager?.playAnyGuidanceVoice(
                mapContext.getString(R.string.map_speak_change_new_route_auto_regulation),
                2
            )
        } else if (second < 0) {
            // The raw difference is converted to an approximate time text, which fills the format
            // placeholder of the spoken string.
            val time = GuidanceUtils.convertAboutDifferenceTime(second)
            val detailTime = mapContext.getString(R.string.map_speak_change_new_route_auto, time)
            mapContext.navigationManager?.playAnyGuidanceVoice(
                detailTime,
                2
            )
        }
    }

    fun setNorthUpStatus(isNorthUp: Boolean, flag: Boolean, animate: Boolean) {
        setNorthUpStatusInternal(isNorthUp, flag, animate)
    }

    protected fun setNorthUpStatusInternal(isNorthUp: Boolean, flag: Boolean, animate: Boolean) {
        // North-up is set before front wide is recomputed, because updateFrontWideInternal and its
        // north-up helper read mapManager.isNorthUp.
        mapManager?.setNorthUp(isNorthUp, animate)
        updateFrontWideInternal(animate)
        mapPartsManager?.updateMapParts()
    }

    fun setTracking(isTracking: Boolean, animate: Boolean) {
        setTrackingInternal(isTracking, animate)
    }

    protected fun setTrackingInternal(isTracking: Boolean, animate: Boolean) {
        if (isTracking) {
            // Turning tracking on first hides the overall-route view when it is showing; turning
            // tracking off leaves that view alone.
            if (navigationManager?.overallRouteHandler?.isOverallRouteMode == true) {
                navigationManager?.overallRouteHandler?.hideOverallRoute()
            }
        }
        // The mode is captured before setTracking so the code can tell whether this call leaves
        // NONE mode.
        val lastTrackingMode = mapManager?.trackingMode
        mapManager?.setTracking(isTracking, animate)
        // The scroll state shown by the parts follows the tracking state after the change: not
        // tracking means scrolling.
        mapPartsManager?.setScrollStatus(mapManager?.isTrackingMode == false)
        // Coming from NONE, the offset is applied without animation; otherwise it animates.
        // updateFrontWideInternal still returns early if tracking ended up off.
        if (lastTrackingMode == NTMapDataType.NTTrackingMode.NONE) {
            updateFrontWideInternal(false)
        } else {
            updateFrontWideInternal(true)
        }
    }

    protected fun updateSkyViewInternal(flag: Boolean) {
        if (flag) {
            // Tilts to 45 degrees for sky view and back to 0 otherwise, animated in both cases.
            mapManager?.setTilt(45.0f, true)
        } else {
            mapManager?.setTilt(0.0f, true)
        }
    }

    /**
     * Returns a north-up front-wide offset placed on the move-limit edge that MyLocationManager
     * reports as free space, or null when north-up front wide does not apply. A new offset
     * replaces the stored one only after the space position has held steady for
     * NORTH_UP_SPACE_POSITION_SWITCH_COUNT calls.
     */
    private fun getNorthUpFrontWideCenterOffsetIfNeed(
            moveLimitLeft: Int,
            moveLimitRight: Int,
            moveLimitTop: Int,
            moveLimitBottom: Int,
            reset: Boolean
    ): Point? {
        // The reset runs before every early return, so a change in base offsets always discards
        // the stored offset and counter, even when this call yields null.
        if (reset) {
            lastValidCenterOffsetNorthUpFrontWide = null
            northUpSpacePositionCounter = 0
        }
        // Gives up only when both axes are inverted; a single inverted axis still reaches the
        // interpolation below.
        if (moveLimitLeft > moveLimitRight && moveLimitTop > moveLimitBottom) {
            // 通常あり得ないが
            return null
        }

        // Not north-up, TOP parts, the setting turned off, or car-auto mode each yield null, and
        // the caller then keeps its own offsets.
        if (mapManager?.isNorthUp == false) {
            return null
        }
        if (mapPartsManager?.mapPartsType == MapPartsType.TOP) {
            return null
        }
        if (!MapSetting.getInstance(mapContext).isMapNorthUpFrontWide) {
            return null
        }
        if (mapContext.isCarAuto) {
            return null
        }
        var point: Point? = null
        val northUpFrontWideInfo = myLocationManager?.northUpFrontWideInfo
        val pos = northUpFrontWideInfo?.position
        if (northUpFrontWideInfo != null && pos != null) {
            // The point sits on the edge opposite the space and is interpolated along it by ratio,
            // truncated to Int. Example: TOP with left -40, right 40, bottom 70, ratio 0.25 gives
            // (-40 + 80*0.25, 70) = (-20, 70).
            point = when (pos) {
                NorthUpSpacePosition.TOP -> Point(moveLimitLeft + ((moveLimitRight - moveLimitLeft) * northUpFrontWideInfo.ratio).toInt(), moveLimitBottom)
                NorthUpSpacePosition.RIGHT -> Point(moveLimitLeft, moveLimitTop + ((moveLimitBottom - moveLimitTop) * northUpFrontWideInfo.ratio).toInt())
                NorthUpSpacePosition.BOTTOM -> Point(moveLimitLeft + ((moveLimitRight - moveLimitLeft) * northUpFrontWideInfo.ratio).toInt(), moveLimitTop)
                NorthUpSpacePosition.LEFT -> Point(moveLimitRight, moveLimitTop + ((moveLimitBottom - moveLimitTop) * northUpFrontWideInfo.ratio).toInt())
                else -> null
            }
        }
        if (point == null) {
            return null
        }
        // スペースの位置が確定するまではずっと長めに
        if (lastNorthUpSpacePosition == myLocationManager?.northUpFrontWideInfo?.position) {
            // While the position stays the same, the counter climbs and stops at the switch count.
            // A changed position resets it to zero.
            if (northUpSpacePositionCounter < NORTH_UP_SPACE_POSITION_SWITCH_COUNT) {
                northUpSpacePositionCounter++
            }
        } else {
            northUpSpacePositionCounter = 0
        }
        // Updated on every call that reaches this point, so a position seen just once still
        // restarts the stability count.
        lastNorthUpSpacePosition = myLocationManager?.northUpFrontWideInfo?.position
        // スペースの位置が一定回数続くまでは前回のオフセットを使う
        val lastValid = lastValidCenterOffsetNorthUpFrontWide
        // Trace: the position changes and the counter becomes 0, so the old offset is kept; seven
        // more calls with that position raise it to 7, and that call adopts the new point. With no
        // stored offset, for example after a reset, the new point is adopted at once.
        if (lastValid != null && northUpSpacePositionCounter < NORTH_UP_SPACE_POSITION_SWITCH_COUNT) {
            point = lastValid
        } else {
            lastValidCenterOffsetNorthUpFrontWide = point
        }

        return point
    }

    /**
     * State of the north-up helper, which survives between front-wide passes and is cleared only
     * by its reset argument.
     */
    private var lastNorthUpSpacePosition: NorthUpSpacePosition? = null
    private var northUpSpacePositionCounter: Int = 0


    /**
     * Returns the vertical offset in percent of half the map height; north-up uses 0. Example: map
     * height 800 gives centerY 400, and a margin of 80 gives (400-80)/400*100 = 80.
     */
    private fun getFrontWideY(): Int {
        if (mapManager?.isNorthUp == true) {
            return 0
        }

        val centerY = (mapManager?.mapHeight?.toFloat() ?: 0f) / 2
        if (centerY == 0f) {
            return DEFAULT_RATE
        }

        // The margin is a resource dimension in pixels, so the result depends on screen density.
        val margin = mapContext.resources.getDimension(R.dimen.autoui_front_wide_bottom_margin)

        return ((centerY - margin) / centerY * FRONT_WIDE_SCALE_VALUE).toInt()
    }

    /**
     * Auto表示用のFRONT_WIDE.
     *
     * @param animate アニメーション有無
     */
    private fun updateFrontWideForAuto(animate: Boolean) {
        // Offsets the center horizontally by the gap between the visible area's left and right
        // insets. Example: width 1000, visible area from 300 to 1000 gives right inset 0 and
        // centerX (300-0)*100/1000 = 30.
        val mvRect = mapManager?.visibleArea ?: Rect()
        val mapWidth = mapManager?.mapWidth ?: 0
        val right = mapWidth - mvRect.right

        // This holds only when the visible area's right edge is at or left of its left edge, an
        // empty width, and then no offset is used.
        val rate = if (mapWidth - right <= mvRect.left) {
            Point(0, 0)
        } else {
            val centerX = (mvRect.left - right) * 100 / mapWidth
            val centerY = getFrontWideY()
            Point(centerX, centerY)
        }

        // The ratio is set only when it differs from mapManager's current ratio, so repeated calls
        // start no new animation.
        if (rate.x != mapManager?.centerOffsetRatioX || rate.y != mapManager?.centerOffsetRatioY) {
            mapManager?.setCenterOffsetRatio(rate.x, rate.y, animate)
        }
    }

    open fun updateFrontWide(animate: Boolean) {
        updateFrontWideInternal(animate)
    }

    /**
     * フロントワイドを適用します.
     *
     * @param animate アニメーション有無
     */
    protected fun updateFrontWideInternal(animate: Boolean) {
        // A null mapManager does not make this false, so the code goes on, reads zero sizes and
        // stops at the size check below.
        if (mapManager?.isTrackingMode == false) {
            // トラッキング中以外はFrontWide処理を行わない
            return
        }

        // Car-auto mode uses only the visible-area calculation and skips the phone layout rules
        // below.
        if (mapContext.isCarAuto) {
            updateFrontWideForAuto(animate)
            return
        }

        val mapPartsType = mapPartsManager?.mapPartsType
        if (mapPartsType == MapPartsManager.MapPartsType.RAINFALL
                || mapPartsType == MapPartsManager.MapPartsType.SNOW_COVER
                || mapPartsType == MapPartsManager.MapPartsType.TYPHOON) {
            // 降雨・積雪・台風表示中はFrontWide処理を行わない
            return
        }

        // All offsets and limits below are whole-number percentages produced by integer division,
        // mostly of half the map size; the axis and divisor vary by line.
        val resources = mapContext.resources
        var centerOffsetX: Int // 地図中心のためのオフセットx
        var centerOffsetY: Int //地図中心のためのオフセットy
        val mapWidth = mapManager?.mapWidth ?: 0 // マップサイズの幅
        val mapHeight = mapManager?.mapHeight ?: 0 // マップサイズの縦
        val moveLimitLeft: Int // 地図移動の限界値(左)
        val moveLimitRight: Int // 地図移動の限界値(右)
        var moveLimitTop: Int // 地図移動の限界値(上)
        val moveLimitBottom: Int // 地図移動の限界値(下)
        // マップサイズの半分
        val fullMapWidth = mapWidth / 2
        val fullMapHeight = mapHeight / 2
        // Besides skipping an unsized map, this keeps every division below from dividing by zero.
        if (mapWidth == 0 || mapHeight == 0) {
            // サイズ0の場合処理を行わない
            return
        }

        // MapPartsページャーの高さ
        val pagerPanelHeight = resources.getDimension(R.dimen.map_user_location_bottom_margin).toInt()

        // 経路情報の高さ
        val mapRouteInfoHeight = resources.getDimension(R.dimen.navi_parts_common_route_info_layout_height).toInt()
        // 交差点・車線情報の高さ
        val mapCrossingInfoHeight = (resources.getDimension(R.dimen.navi_parts_map_target_guide_point_main_layout_height)
                + resources.getDimension(R.dimen.navi_parts_map_target_guide_point_additional_layout_height)
                + resources.getDimension(R.dimen.navi_parts_map_crossing_info_contents_margin_vertical) * 2
                + resources.getDimension(R.dimen.navi_parts_map_crossing_info_intersection_layout_height)
                + resources.getDimension(R.dimen.navi_parts_map_crossing_info_lane_layout_height)
                + resources.getDimension(R.dimen.map_user_location_bottom_margin)).toInt()

        // In portrait the base offset reserves the pager and route-info height at the bottom; only
        // north-up mode changes it further.
        if (mapContext.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 経路系がある前提で地図の表示位置
            centerOffsetX = 0
            // Example: height 2000 gives half 1000; pager 200 and route info 100 give
            // (1000-300)*100/1000 = 70.
            centerOffsetY = (fullMapHeight - (pagerPanelHeight + mapRouteInfoHeight)) * 100 / fullMapHeight
            if (mapManager?.isNorthUp == true) {
                // 方角を固定した場合、自機位置を移動させる
                val guideCenterOffsetY = (fullMapHeight - mapRouteInfoHeight) * 100 / mapHeight
                // guideCenterOffsetY divides by the full height, not half. With the numbers above
                // and route info 100 it is (1000-100)*100/2000 = 45.
                val northUpCenterOffsetY: Int
                // TOP parts shift the center right by the left menu width and use no vertical
                // offset; the guide-style layouts in the next condition use guideCenterOffsetY;
                // all others use 0.
                if (mapPartsType == MapPartsType.TOP) {
                    val centerLeftMenuWidth = resources.getDimensionPixelSize(R.dimen.map_parts_top_contents_margin_left)
                    centerOffsetX = centerLeftMenuWidth * 100 / mapWidth
                    northUpCenterOffsetY = 0
                } else if (((mapPartsType == MapPartsType.MAP_MODE || mapPartsType == MapPartsType.MAP_MODE_BETA)
                                && mapPartsManager?.isShowSignboardLayout() == true)
                        || mapPartsType == MapPartsType.GUIDE_MODE
                        || mapPartsType == MapPartsType.GUIDE_MODE_BETA
                        || (mapPartsType == MapPartsType.FOLLOW_MAP_MODE && mapPartsManager?.isShowSignboardLayout() == true)
                        || (mapPartsType == MapPartsType.FOLLOW_GUIDE_MODE
                                && MapSetting.getInstance(mapContext).isMapFollowGuidanceListEnabled)) {
                    // 案内系の表示中
                    northUpCenterOffsetY = guideCenterOffsetY
                } else {
                    northUpCenterOffsetY = 0
                }

                // The horizontal limits keep the position one controller width inside each side.
                // Example: width 1080, half 540, controller 120 gives -(420)*100/1080 = -38 and
                // 38.
                val controllerHeight = resources.getDimension(R.dimen.map_parts_controller_width).toInt()
                moveLimitLeft = -(fullMapWidth - controllerHeight) * 100 / mapWidth
                moveLimitRight = (fullMapWidth - controllerHeight) * 100 / mapWidth
                // The default top limit leaves room for the whole crossing-info stack measured
                // above; guide layouts use the pager height instead.
                val mpPortraitDefault = -(fullMapHeight - mapCrossingInfoHeight) * 100 / fullMapHeight
                moveLimitTop = if (northUpCenterOffsetY == guideCenterOffsetY) {
                    pagerPanelHeight * 100 / fullMapHeight
                } else {
                    mpPortraitDefault
                }
                // When the chosen north-up offsets differ from the previous pass, the helper
                // discards its stored point so it does not keep an offset from another layout.
                val needUpdateMoveRange = lastNorthupCenterOffsetX != centerOffsetX
                        || lastNorthupCenterOffsetY != northUpCenterOffsetY
                lastNorthupCenterOffsetX = centerOffsetX
                lastNorthupCenterOffsetY = northUpCenterOffsetY
                // The bottom limit equals the portrait base offset, so the helper's point never
                // goes below the normal tracking position.
                moveLimitBottom = centerOffsetY
                val point = getNorthUpFrontWideCenterOffsetIfNeed(
                    moveLimitLeft,
                    moveLimitRight,
                    moveLimitTop,
                    moveLimitBottom,
                    needUpdateMoveRange
                )
                // With no helper point, the vertical offset falls back to the north-up choice,
                // while the horizontal offset keeps the TOP shift or 0.
                if (point != null) {
                    centerOffsetX = point.x
                    centerOffsetY = point.y
                } else {
                    centerOffsetY = northUpCenterOffsetY
                }
            }
        } else {
            // In landscape the base horizontal offset moves the center toward the side the parts
            // panel leaves free; it is kept only for the layouts listed below.
            val mapPartsWidth = resources.getDimension(R.dimen.navi_parts_map_main_parts_layout_width).toInt()
            val controllerWidth = resources.getDimension(R.dimen.map_parts_controller_width).toInt()

            // 地図だけの場合の地図中心位置（左右）
            centerOffsetX = (controllerWidth - mapPartsWidth) * 100 / mapWidth
            if (mapPartsType == MapPartsType.MAP_MODE || mapPartsType == MapPartsType.MAP_MODE_BETA || mapPartsType == MapPartsType.GUIDE_MODE || mapPartsType == MapPartsType.GUIDE_MODE_BETA) {
                //オフセットしない
            } else if (mapPartsType == MapPartsType.FOLLOW_MAP_MODE && mapPartsManager?.isShowSignboardLayout() == true) {
                //オフセットしない
            } else if (mapPartsType == MapPartsType.FOLLOW_GUIDE_MODE && MapSetting.getInstance(mapContext).isMapFollowGuidanceListEnabled) {
                //オフセットしない
            } else {
                // Every layout not matched above centers horizontally.
                centerOffsetX = 0
            }
            // 地図だけの場合の地図中心位置（上下）
            if (mapManager?.isNorthUp == false) {
                // Heading-up landscape reserves the pager and route-info height, plus the TOP
                // bottom margin when TOP parts are shown; north-up uses no vertical offset.
                val mamMarginTop: Int
                // 北方向固定でない場合
                if (mapPartsType == MapPartsManager.MapPartsType.TOP) {
                    // Topの場合は下マージンを加味する
                    mamMarginTop = resources.getDimensionPixelSize(R.dimen.map_parts_top_contents_margin_bottom)
                } else {
                    mamMarginTop = 0
                }
                // Example: half height 500, pager 100, route info 80, TOP margin 20 gives
                // (500-200)*100/500 = 60.
                centerOffsetY = (fullMapHeight - (pagerPanelHeight + mapRouteInfoHeight + mamMarginTop)) * 100 / fullMapHeight
            } else {
                // 北方向固定の場合
                centerOffsetY = 0
            }
            // 地図移動の限界
            moveLimitLeft = -(fullMapWidth - controllerWidth - pagerPanelHeight) * 100 / fullMapWidth
            // The left and right limits remove the controller or parts width plus the pager height
            // from each side, in percent of half the width. Example: half 1000, parts 400, pager
            // 100 gives a right limit of 50.
            moveLimitRight = (fullMapWidth - mapPartsWidth - pagerPanelHeight) * 100 / fullMapWidth
            moveLimitTop = -(fullMapHeight - pagerPanelHeight) * 100 / fullMapHeight
            // 推奨車線を下スペースギリギリに
            if (mapPartsType == MapPartsManager.MapPartsType.FOLLOW_MAP_MODE) {
                // Follow-map mode raises the top limit so that only the intersection, lane and
                // pager heights stay clear above the position.
                val halfHeight = fullMapHeight.toFloat()
                moveLimitTop = (-(halfHeight -
                        (
                                resources.getDimension(R.dimen.navi_parts_map_crossing_info_intersection_layout_height) +
                                        resources.getDimension(R.dimen.navi_parts_map_crossing_info_lane_layout_height) +
                                        pagerPanelHeight
                                )
                        ) * 100 / halfHeight).toInt()
            }
            // The bottom limit equals the heading-up base offset, even when north-up set the
            // vertical offset to 0.
            moveLimitBottom = (fullMapHeight - (pagerPanelHeight + mapRouteInfoHeight)) * 100 / fullMapHeight
            val needUpdateMoveRange = lastNorthupCenterOffsetX != centerOffsetX
                    || lastNorthupCenterOffsetY != centerOffsetY
            lastNorthupCenterOffsetX = centerOffsetX
            lastNorthupCenterOffsetY = centerOffsetY
            // The helper is called in both modes but returns null unless north-up, so heading-up
            // keeps the offsets computed above.
            val point = getNorthUpFrontWideCenterOffsetIfNeed(
                moveLimitLeft,
                moveLimitRight,
                moveLimitTop,
                moveLimitBottom,
                needUpdateMoveRange
            )
            if (point != null) {
                centerOffsetX = point.x
                centerOffsetY = point.y
            }
        }
        // Unchanged ratios are not passed on, so repeated layout or tracking events do not restart
        // the center animation.
        if (mapManager?.centerOffsetRatioX != centerOffsetX || centerOffsetY != mapManager?.centerOffsetRatioY) {
            mapManager?.setCenterOffsetRatio(centerOffsetX, centerOffsetY, animate)
        }
    }

    /**
     * 地図左マージン更新.
     */
    public fun updateMarginLeftInternal() {
        // Only landscape with TOP parts gets a left margin, the TOP contents margin; every other
        // case sends 0, so the margin is always reported, even when it is unchanged.
        var marginLeft = 0
        if (mapContext.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (mapPartsManager?.mapPartsType == MapPartsManager.MapPartsType.TOP) {
                marginLeft = mapContext.resources.getDimensionPixelSize(R.dimen.map_parts_top_contents_margin_left)
            }
        }
        contentsManager?.notifyUpdateMapMarginLeft(marginLeft)
    }

    public open fun arrivedViaDestination(isOutRoad: Boolean, currentSpot: NTRouteSpot?, arriveSpot: NTRouteSpot?) {}

    /**
     * スナップショット取得時のコールバック
     */
    public fun onSnapShot(currentMapBitmap: Bitmap?) {
        contentsManager?.notifySnapShot(currentMapBitmap)
    }

    public fun onUpdateTrafficTime(date: Date) {
        mapPartsManager?.onUpdateTrafficTime(date)
    }

    /**
     * 地図の著作権表示を更新します。
     */
    fun onChangeMapCopyright(set: Set<String>?) {
        mapPartsManager?.setCopyright(set)
    }

    /**
     * 地図表示状態変更時
     *
     * @param mapPosition マップポジション
     */
    public fun onChangeMapPosition(mapPosition: MapPosition) {
        // 3D weather follows tilt: any tilt above zero turns it on and a flat map turns it off.
        mapManager?.setWeather3D(mapPosition.tilt > 0)
        mapPartsManager?.updateMapParts()
        mapPartsManager?.notifyChangeMapPosition(mapPosition)
        contentsManager?.notifyChangeMapPosition(mapPosition)
        shareRouteManager?.notifyChangeMapPosition(mapPosition)
        truckLogManager?.notifyChangeMapPosition(mapPosition)
        shareLogTruckLogManager?.notifyChangeMapPosition(mapPosition)
        trafficAccidentSpotManager?.notifyChangeMapPosition(mapPosition)
    }

    /**
     * 画面回転時更新.
     *
     * @param configuration Configuration
     */
    fun onConfigurationChanged(configuration: Configuration?) {
        mapPartsManager?.onConfigurationChanged(configuration)
        updateMarginLeftInternal()
    }

    public fun onDestroy() {
        // Do nothing!
    }

    fun onPause() {
        // Do nothing!
    }

    fun onStart() {
        // Do nothing!
    }

    fun onStop() {
        // Do nothing!
    }

    public open fun onGuideViewUpdate(info: LibraGuidanceInfo, guideStatus: NTGuideStatus) {}

    /**
     * マップの操作状態が変化した場合のコールバック
     *
     * @param isTrackingMode true:追従中, false:スクロール中
     */
    public fun onTrackingModeStatusChange(isTrackingMode: Boolean) {
        // All three listeners get the inverse of tracking, because they track scrolling.
        mapPartsManager?.setScrollStatus(!isTrackingMode)
        scrollCursorManager?.setScrollStatus(!isTrackingMode)
        contentsManager?.notifyScrollStatusChanged(!isTrackingMode)
    }

    fun onStartTouchScroll(): Boolean {
        return contentsManager?.notifyMapStartTouchScroll() ?: false
    }

    /**
     * Viewのレイアウトサイズが変化した場合のコールバック
     *
     * @param w マップViewの画面幅.
     * @param h マップViewの画面高さ.
     */
    fun onMapLayoutChanged(w: Int, h: Int) {
        // A null mapManager counts as not tracking. The size is stored either way, so a change
        // made while scrolling does not trigger a recompute when tracking resumes.
        val autoMode = mapManager?.isTrackingMode ?: false
        if (autoMode && (lastMapWidth != w || lastMapHeight != h)) {
            // 追従中にサイズが変わった場合はフロントワイドを再計算する
            updateFrontWideInternal(false)
        }
        lastMapWidth = w
        lastMapHeight = h
    }

    /**
     * 経路変更処理
     */
    public open fun onRerouteCompleted(route: RouteSearchResult?, type: OnNavigationListener.RouteSearchType?) {
        // The master route item is removed only during master-route navigation; pending new-route
        // items are always removed.
        if (routeManager?.isMasterRouteNavigation() == true) {
            routeManager?.removeMasterRouteItem()
        }
        routeManager?.removeNewRouteItems()

        // When no reroute info can be built, nothing else happens: the display, parts, saved
        // section and saved route stay as they were.
        val rerouteInfo = routeManager?.createRerouteInformation(route)
        if (rerouteInfo != null) {
            routeManager?.setRerouteInformation(rerouteInfo)

            // リルート経路を表示する
            routeManager?.addRerouteRouteItem()

            // マップパーツを更新する
            mapPartsManager?.refreshLayout()

            // 現在の経路区間を保存する
            navigationManager?.saveCurrentRouteSection()

            // Save my route.
            mapContext.activity?.let { RouteResultUtils2.saveCurrentRoute(it) }
        }
    }

    /**
     * ロングタッチ時のコールバック
     *
     * @param x ロングタッチ座標x
     * @param y ロングタッチ座標y
     * @return 常にtrue
     */
    public fun onLongPress(x: Float, y: Float): Boolean {
        // The screen point is converted to a world location before notifying; with no mapManager a
        // null location is sent.
        val point: NTGeoLocation? = mapManager?.clientToWorld(x, y)
        contentsManager?.notifyMapLongPressed(point)
        return true
    }

    /**
     * シングルタッチ時のコールバック
     *
     * @param x シングルタッチ座標x
     * @param y シングルタッチ座標y
     * @return 常にtrue
     */
    public fun onSingleTap(x: Float, y: Float): Boolean {
        // Same conversion as for a long press; a null mapManager gives a null location.
        val point: NTGeoLocation? = mapManager?.clientToWorld(x, y)
        contentsManager?.notifyMapSinglePressed(point)
        return true
    }

    /**
     * ユーザー位置が変更になった場合のコールバック
     *
     * @param positioningData 測位データ
     * @param isModeSnapToLink マップマッチング表示
     */
    public open fun onLocationChanged(positioningData: NTPositioningData?, isModeSnapToLink: Boolean) {}

    public open fun onNavigationLocationChanged(navigationLocationInfo: NavigationEvent, isModeSnapToLink: Boolean) {}

    /**
     * 新経路確認時の処理
     */
    public open fun onNewRouteConfirmation(result: PositionInfo?, status: LibraRouteMatchStatus?) {}

    /**
     * リルート確認時の処理
     */
    public open fun onRerouteConfirmation(nextSection: NTRouteSection?) {}

    /**
     * 経路が見つからない場合の処理
     */
    public open fun onNotFoundNewRoute() {}

    /**
     * 経路再探索チェック
     */
    public open fun onRequestRouteCheck(searchRequest: RouteRequest?) {}

    /**
     * 経由地の近傍を通過した時の処理
     */
    public open fun passedNearbyViaSpot(info: LibraGuidanceInfo, isMapFrameUpdate: Boolean) {
    }

    /**
     * 手動リルートを開始します。
     */
    public fun startManualReroute() {
        navigationManager?.startManualReroute()
    }

    /**
     * 経由地リルートを開始します。<br></br>
     * 次の経由地に関してのリルートを実行します。
     */
    public fun startRemoveNextViaReroute(isOutRoad: Boolean) {
        navigationManager?.startRemoveNextViaReroute(isOutRoad)
    }

    /**
     * 経由地リルートを開始します。<br></br>
     * 指定した経由地に関してリルートを実行します。
     */
    public fun startRemoveViaReroute(spot: NTRouteSpot?) {
        navigationManager?.startRemoveViaReroute(spot)
    }

    /**
     * ユーザーリルートを開始します。<br></br>
     * リルートの起点は、マップの中央地点とします。
     */
    public fun startUserReroute() {
        // The reroute starts from the current map center, which may differ from the vehicle
        // position after scrolling; with no mapManager it is null.
        val centerPoint: NTGeoLocation? = mapManager?.centerLocation
        navigationManager?.startUserReroute(centerPoint)
    }

    /**
     * MAPParts表示形態を変更
     *
     * @param mapPartsShowMode mapPartsの表示モード
     */
    public fun setMapPartsShowMode(mapPartsShowMode: MapPartsManager.MapPartsShowMode?) {
        // The left margin depends on the parts layout, so it is recomputed right after the show
        // mode changes.
        mapPartsManager?.setMapPartsShowMode(mapPartsShowMode)
        updateMarginLeftInternal()
    }

    /**
     * キーイベント
     *
     * @param event キーイベント
     * @return 常にfalse
     */
    public fun onDispatchKeyEvent(event: KeyEvent?): Boolean {
        return false
    }

    /**
     * Called when turn restriction option needs to show up.
     */
    fun showTurnRestriction() {
        turnRestrictionManager?.showTurnRestriction()
    }

    /**
     * Called when turn restriction option needs to hide.
     */
    fun stopTurnRestriction() {
        turnRestrictionManager?.stopTurnRestriction()
    }
}
