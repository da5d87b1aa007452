/*
 * Connects the map screen to the navigation engine's controller. It forwards the engine's
 * callbacks to the map state controller and the dialog manager, and keeps the reroute state those
 * callbacks depend on. init() must run first: it binds the controller, dialog manager and state
 * controller from the map context and registers the listener, and onDestroy() unregisters it.
 * Before that, every forwarding call is a no-op that returns false, 0 or null. When an online
 * route starts, its search identifier, route id and route section are stored, and the section is
 * also written to a file. Later reroutes and restored sections use them to put IC/JCT via points
 * back. Offline IC/JCT routes block the reroute entry points, and startAutoReroute turns that
 * block into a confirm dialog followed by a wait-for-online state.
 */
package com.sysazo.map.manager

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.navi.navigation.NTGuidanceListener
import com.sysazo.components.navi.navigation.NavigationEvent
import com.sysazo.components.routesearch.route.NTCarRoadCategory
import com.sysazo.components.routesearch.route.NTCarRouteSummary
import com.sysazo.components.routesearch.route.NTRouteSpot
import com.sysazo.components.routesearch.route.NTRouteSpotLocation
import com.sysazo.components.routesearch.route.NTRouteSummary
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam.NTCarRouteSearchPriority
import com.sysazo.components.routesearch.search.NTCarSection
import com.sysazo.components.routesearch.search.NTRouteSection
import com.sysazo.components.routesearch.search.RouteRequest
import com.sysazo.contents.data.internal.userdata.MyTruck
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.BackgroundNaviSetting
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.SkipPassedNearbyViaAction
import com.sysazo.libra.core.LibraRoadType
import com.sysazo.libra.core.LibraRouteMatchStatus
import com.sysazo.libra.core.LibraStartNavigationArguments
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.libra.core.data.PositionInfo
import com.sysazo.libra.search.RouteDiff
import com.sysazo.libra.search.RouteSearchResult
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.review.ReviewPromotionUtils
import com.sysazo.local.navitimetruck.ui.widget.toast.OriginalStyleToast
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.MapContext
import com.sysazo.map.dialog.MapDialogType
import com.sysazo.map.handler.AutoZoomNaviHandler
import com.sysazo.map.handler.OverallRouteHandler
import com.sysazo.map.handler.ScreenBrightnessHandler
import com.sysazo.map.helper.AroundIconHelper
import com.sysazo.map.helper.GuideMarkerHelper
import com.sysazo.map.helper.util.RouteSectionUtil
import com.sysazo.map.marker.MapMarkerUtils
import com.sysazo.map.marker.ViaMarkerType
import com.sysazo.map.route.search.RouteInfo
import com.sysazo.map.setting.MapSetting
import com.sysazo.map.state.MapStateController
import com.sysazo.map.value.MapRouteSpotData
import com.sysazo.navi.NaviDataType
import com.sysazo.navi.external.NaviController
import com.sysazo.navi.external.OnChangeRerouteListener
import com.sysazo.navi.external.OnNavigationEndedListener
import com.sysazo.navi.external.OnNavigationListener
import com.sysazo.navi.external.OnNavigationListener.RouteSearchType
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.util.DeviceInfo
import com.sysazo.util.EmptyLogUtils
import com.sysazo.util.OfflineUtils
import com.sysazo.util.SerializableFileStore
import com.sysazo.util.extension.isSameName
import logging.AppLog
import route.settings.AppPreferences

/**
 * Open so subclasses can override the onGuideViewUpdate hook and startAutoReroute.
 */
open class NavigationManager(mapContext: MapContext) : AbstractManager(mapContext) {
    /**
     * This field and the next two stay null until init() copies them from the map context, so
     * every call through them uses safe calls.
     */
    private var naviController: NaviController? = null
    private var mapStateController: MapStateController? = null
    private var dialogManager: DialogManager? = null
    /**
     * One-shot callback: stopNavigation stores it, and onNavigationEnded calls it once and then
     * clears it, so a later navigation end does not call it again.
     */
    private var onNavigationEndedListener: OnNavigationEndedListener? = null
    /**
     * Built in the init block but only attached to the controller in init(), and detached again in
     * onDestroy().
     */
    private val onNavigationListener: OnNavigationListener
    /**
     * Time in milliseconds of the last online-return reroute request. Its value of 0 lets the
     * first five-minute check pass at once, and onRerouteCompleted sets it back to 0 when the new
     * route is offline.
     */
    private var returnOnlineRerouteTime: Long = 0
    val overallRouteHandler: OverallRouteHandler

    val autoZoomNaviHandler: AutoZoomNaviHandler
    /**
     * Stays null when the map context is car auto, so every use goes through a safe call.
     */
    var screenBrightnessHandler: ScreenBrightnessHandler? = null

    val aroundIconHelper: AroundIconHelper
    /**
     * Only set when the selected summary of the started route was created online;
     * setRestoreInformationForOnlineReroute reads it.
     */
    private var routeSearchIdentifierForOnlineReroute // オンラインリルート時の復帰のために、探索Idを保持
            : NTRouteSummary.RouteSearchIdentifier? = null
    private var routeIdForOnlineReroute: String? = null // オンラインリルート時の復帰のために、RouteIdを保持
    /**
     * Also written to a file at navigation start, so restoreIcViaPointFromFile can reload it when
     * this field is null.
     */
    private var routeSectionOnStartNavigation: NTRouteSection? = null // オンラインリルート時の復帰のために、routeSectionを保持
    /**
     * Records the section of the last startAutoReroute call, even when that call refused to
     * reroute.
     */
    var autoReroutingRouteSection: NTRouteSection? = null
        private set
    /**
     * True from onRerouteWillStart or onRerouteStart until onRerouteCompleted or onRerouteFailed.
     * While set, no second progress dialog opens and reroute confirmations are ignored.
     */
    private var isRerouting = false
    /**
     * Time in milliseconds of the last online-request toast; startAutoReroute uses it to show that
     * toast at most once every 20 seconds.
     */
    private var icRerouteOnlineRequestMessageTime: Long = 0
    /**
     * Set 10 seconds after the offline IC reroute confirm dialog opens. It is cleared by init,
     * startNavigation, stopNavigation and a successful startAutoReroute.
     */
    private var isIcRerouteWaitingForOnline = false //オンライン復帰待ちか

    /**
     * Holds the latest guidance info from the engine; it is assigned after the subclass hook runs.
     */
    var guidanceInfo: LibraGuidanceInfo? = null
        private set
    var arrivalPointName = ""
    var arrivalPointIconRes = 0

    var isTunnel = false


    var guideMarkerHelper: GuideMarkerHelper

    init {
        overallRouteHandler = OverallRouteHandler(mapContext)
        autoZoomNaviHandler = AutoZoomNaviHandler(mapContext)
        // Brightness control exists only when the context is not car auto, which is why the field
        // is nullable.
        if (!mapContext.isCarAuto) {
            screenBrightnessHandler = ScreenBrightnessHandler(mapContext)
        }
        aroundIconHelper = AroundIconHelper(mapContext)
        guideMarkerHelper = GuideMarkerHelper(mapContext)
        // Translates engine events into map state, dialog, analytics and reroute bookkeeping. Most
        // callbacks just log and forward to mapStateController.
        onNavigationListener = object : OnNavigationListener {
            override fun onNavigationStarted() {
                AppLog.d("onNavigationStarted() called: ")
                mapStateController?.onStartedNavigation()
                // Each navigation start clears the unintentional-reroute flag that
                // onRerouteCompleted may have set.
                ReviewPromotionUtils.setIsUnintentionalReroute(mMapContext, false)
            }

            override fun onStartedPositioning() {}
            override fun onStoppedPositioning() {}
            override fun onNavigationPaused(floorIndex: Int, navigationPauseReason: Int) {
                AppLog.d("onNavigationPaused() called: floorIndex = [%s], navigationPauseReason = [%s]", floorIndex, navigationPauseReason)
                mapStateController?.onPauseNavigation()
            }

            override fun onNavigationResumed(floorIndex: Int) {
                AppLog.d("onNavigationResumed() called: floorIndex = [%s]", floorIndex)
                mapStateController?.onResumeNavigation()
            }

            override fun onNavigationEnded(route: RouteSearchResult, reason: Int) {
                AppLog.d("onNavigationEnded() called: reason = [%s]", reason)
                mapStateController?.onEndedNavigation(route, reason)
                // The listener is cleared after it runs, so only the stopNavigation call that
                // stored it is notified.
                if (onNavigationEndedListener != null) {
                    onNavigationEndedListener?.onNavigationEnded(route, reason)
                    onNavigationEndedListener = null
                }
                val myLocationManager: MyLocationManager? = mMapContext.myLocationManager
                // Turns the destination direction line off whenever navigation ends, however it
                // ended.
                myLocationManager?.setDestinationDirectionLineEnable(false)
            }

            override fun onPassingViaPoint(info: RouteSearchResult?, ntRouteSpot: NTRouteSpot?, isSkipPassedVia: Boolean) {
                if (ntRouteSpot == null) {
                    // 通過するポイントの情報がなければ何もしない
                    return
                }
                // Judged on the spot being passed; it decides the first argument of
                // arrivedViaPoint below.
                val isViaPoint = RouteSectionUtil.isViaPoint(ntRouteSpot.spotName)
                val currentSection = naviController?.getCurrentRouteSection()
                // 本当の最終目的地
                var finalDestinationSpot: NTRouteSpot? = info?.section?.destinationSpot
                // The fallback final destination is the result section's destination. It is
                // replaced by the first via spot of the current section that is neither a via
                // point nor an IC point. Example: via list [via point, IC spot, stop X] gives stop
                // X. If every spot is a via or IC point, the fallback stays.
                if (currentSection != null && currentSection.viaSpotList != null && !currentSection.viaSpotList.isEmpty()) {
                    // 中継点か最終目的地を探す
                    for (spot in currentSection.viaSpotList) {
                        if (!RouteSectionUtil.isViaPoint(spot.spotName) && !RouteSectionUtil.isICPoint(spot)) {
                            finalDestinationSpot = spot
                            break
                        }
                    }
                }
                // The first argument is true only when the passed spot is not a via point, was not
                // skipped and is not an IC point.
                mapStateController?.arrivedViaPoint(!isViaPoint && !isSkipPassedVia && !RouteSectionUtil.isICPoint(ntRouteSpot), ntRouteSpot, finalDestinationSpot)
            }

            override fun onNotFoundNewRoute() {
                AppLog.d("onNotFoundNewRoute() called")
                mapStateController?.onNotFoundNewRoute()
            }

            override fun onAutoRerouteNewRoute(routeSearchResult: RouteSearchResult?, routeDiff: RouteDiff?) {
                AppLog.d("onAutoRerouteNewRoute() called: route = [%s]", routeSearchResult)
                mapStateController?.onAutoRerouteNewRoute(routeSearchResult, routeDiff)
            }

            override fun onFoundNewRoute(route: RouteSearchResult?, routeDiff: RouteDiff?) {
                AppLog.d("onFoundNewRoute() called: route = [%s]", route)
                mapStateController?.onFoundNewRoute(route, routeDiff)
            }

            override fun setNewRoute(route: RouteSearchResult?) {
                mapStateController?.setNewRoute(route)
            }

            override fun onUpdateNewRouteStatus(positionInfo: PositionInfo?, route: LibraRouteMatchStatus?) {
                mapStateController?.onNewRouteConfirmation(positionInfo, route)
            }

            override fun onGuideViewUpdate(info: LibraGuidanceInfo, guideStatus: NTGuidanceListener.NTGuideStatus) {
                // The subclass hook runs before guidanceInfo is updated, so during the hook the
                // field still holds the previous value and the new one arrives as the parameter.
                this@NavigationManager.onGuideViewUpdate(info, guideStatus)
                guidanceInfo = info
                // The destination direction line is not refreshed while follow-road navigation is
                // active.
                if (!this@NavigationManager.isDuringFollowRoadNavigation) {
                    updateDestinationDirectionLine()
                }
                if (currentGuidanceRoute != null && currentGuidanceRoute?.selectedRoute != null) {
                    val createFrom: NTRouteSummary.CreateFrom? = currentGuidanceRoute?.selectedRoute?.createFrom
                    // Only routes created offline ask to go back online. Example: with the network
                    // up and the last request over 300,000 ms ago, this update sends one and
                    // stamps the time. The next request then waits another five minutes, even when
                    // startManualReroute returned early because of the IC/JCT guard.
                    if (createFrom == NTRouteSummary.CreateFrom.OFFLINE) {
                        // 5分毎にオンライン復帰リルート要求送信
                        if (DeviceInfo.isNetworkConnected(mMapContext)
                                && System.currentTimeMillis() - returnOnlineRerouteTime > 5 * 60 * 1000) {
                            // オンライン復帰リルート要求を送信
                            returnOnlineRerouteTime = System.currentTimeMillis()
                            startManualReroute()
                            TruckAnalytics.OfflineLogger.logOnlineReroute()
                        }
                    }
                }
                // The map state controller gets the update last, after direction-line and
                // online-return handling.
                mapStateController?.onGuideViewUpdate(info, guideStatus)
            }

            override fun onRealTimeRerouteTimeChanged(realTimeRerouteTime: Int) {
                val routeManager: RouteManager? = mMapContext.routeManager
                // Real-time reroute timing is passed to the route manager, not the map state
                // controller.
                routeManager?.updateWithRealTimeRerouteTime(realTimeRerouteTime)
            }

            override fun onPassedNearbyViaSpot(info: LibraGuidanceInfo) {
                // When IC/JCT via handling is available, passing a nearby via spot is ignored
                // completely.
                if (OfflineUtils.isIcJctViaAvailable(mMapContext, currentRouteSection)) {
                    return
                }

                val naviSetting: NaviSetting = NaviSetting.getInstance(mMapContext)
                val mode: NaviDataType.SkipPassedNearbyViaMode = naviSetting.skipPassedNearbyViaMode
                // ON_MANUAL and ON_AUTO both go to the map state controller; the flag is true only
                // for ON_AUTO. OFF only logs analytics, and any other mode does nothing.
                when (mode) {
                    NaviDataType.SkipPassedNearbyViaMode.ON_MANUAL -> {
                        mapStateController?.passedNearbyViaSpot(info, false)
                    }
                    NaviDataType.SkipPassedNearbyViaMode.ON_AUTO -> {
                        mapStateController?.passedNearbyViaSpot(info, true)
                    }
                    NaviDataType.SkipPassedNearbyViaMode.OFF -> TruckAnalytics.MapAnalytics.logSkipPassedNearbyVia(SkipPassedNearbyViaAction.OFF)
                    else -> {}
                }
            }

            override fun onRerouteWillStart(searchType: RouteSearchType?, routeSection: NTRouteSection?, fromRoadCategory: LibraRoadType?) {
                AppLog.d("onRerouteWillStart() called: searchType = [%s], section = [%s]", searchType, routeSection)
                // Stored online identifiers and IC via points are applied to the section before
                // the reroute runs, whether or not a dialog is shown.
                setRestoreInformationForOnlineReroute(routeSection)
                // Only the first will-start event of a reroute shows a progress dialog. For a
                // road-type change the dialog depends on the road left: LOCAL shows the to-highway
                // dialog, HIGHWAY the to-local one, and any other road shows none, though
                // isRerouting still becomes true.
                if (searchType != null && !isRerouting) {
                    when (searchType) {
                        RouteSearchType.MANUAL_REROUTE -> dialogManager?.showDialog(MapDialogType.MANUAL_REROUTE_PROGRESS)
                        RouteSearchType.USER_REROUTE -> dialogManager?.showDialog(MapDialogType.USER_REROUTE_PROGRESS)
                        RouteSearchType.CHANGE_REROUTE -> dialogManager?.showDialog(MapDialogType.CHANGE_REROUTE_PROGRESS)
                        RouteSearchType.REMOVE_VIA_REROUTE -> dialogManager?.showDialog(MapDialogType.REMOVE_VIA_REROUTE_PROGRESS)
                        RouteSearchType.CHANGE_ROAD_TYPE_REROUTE -> if (fromRoadCategory == LibraRoadType.LOCAL) {
                            dialogManager?.showDialog(MapDialogType.CHANGE_TO_HIGHWAY_ROAD_REROUTE_PROGRESS)
                        } else if (fromRoadCategory === LibraRoadType.HIGHWAY) {
                            dialogManager?.showDialog(MapDialogType.CHANGE_TO_LOCAL_ROAD_REROUTE_PROGRESS)
                        }
                        else -> {}
                    }
                    isRerouting = true
                }
            }

            override fun onRerouteStart(searchType: RouteSearchType?, section: NTRouteSection?) {
                AppLog.d("onRerouteStart() called: searchType = [%s], section = [%s]", searchType, section)
                // Marks the reroute as running without opening a dialog, for reroutes that skip
                // onRerouteWillStart.
                isRerouting = true
            }

            override fun onRerouteConfirmation(routeSection: NTRouteSection?) {
                AppLog.d("onRerouteConfirmation() called: routeSection = [%s]", routeSection)
                // While a reroute is running, a confirmation is only logged and never reaches the
                // map state controller.
                if (isRerouting) {
                    AppLog.d("onRerouteConfirmation: now rerouting ...")
                } else {
                    mapStateController?.onRerouteConfirmation(routeSection)
                }
            }

            override fun onRerouteCompleted(type: RouteSearchType?, routeSearchResult: RouteSearchResult?) {
                AppLog.d("onRerouteCompleted() called: searchType = [%s], route = [%s]", type, routeSearchResult)
                // Stays false when type is null. It becomes true only for road-type changes and
                // for types not listed below.
                var isUnintentionalReroute = false
                if (type != null) {
                    when (type) {
                        RouteSearchType.MANUAL_REROUTE -> {
                            dialogManager?.closeDialog(MapDialogType.MANUAL_REROUTE_PROGRESS)
                            isUnintentionalReroute = false
                        }
                        RouteSearchType.USER_REROUTE -> {
                            dialogManager?.closeDialog(MapDialogType.USER_REROUTE_PROGRESS)
                            isUnintentionalReroute = false
                        }
                        RouteSearchType.CHANGE_REROUTE -> {
                            dialogManager?.closeDialog(MapDialogType.CHANGE_REROUTE_PROGRESS)
                            isUnintentionalReroute = false
                        }
                        RouteSearchType.REMOVE_VIA_REROUTE -> {
                            dialogManager?.closeDialog(MapDialogType.REMOVE_VIA_REROUTE_PROGRESS)
                            isUnintentionalReroute = false
                        }
                        RouteSearchType.CHANGE_ROAD_TYPE_REROUTE -> {
                            // Both road-type dialogs are closed, because which one opened depended
                            // on the starting road category.
                            dialogManager?.closeDialog(MapDialogType.CHANGE_TO_LOCAL_ROAD_REROUTE_PROGRESS)
                            dialogManager?.closeDialog(MapDialogType.CHANGE_TO_HIGHWAY_ROAD_REROUTE_PROGRESS)
                            isUnintentionalReroute = true
                        }
                        else -> {
                            isUnintentionalReroute = true
                        }
                    }
                }
                // Cleared before the map state controller is told, so any reroute that callback
                // starts is not blocked.
                isRerouting = false
                // オフラインのルートになった場合は、オンライン復帰リルートの要求時刻をリセットする
                if (routeSearchResult != null && routeSearchResult.selectedRoute != null) {
                    val routeSummary = routeSearchResult.selectedRoute
                    if (routeSummary?.createFrom == NTRouteSummary.CreateFrom.OFFLINE) {
                        // With the time reset to 0, the next guidance update that sees a network
                        // connection sends an online-return request at once.
                        returnOnlineRerouteTime = 0
                    }
                }

                mapStateController?.onRerouteCompleted(routeSearchResult, type)

                if (isUnintentionalReroute) {
                    // Only ever sets the flag to true here; onNavigationStarted is what clears it.
                    ReviewPromotionUtils.setIsUnintentionalReroute(mMapContext, true)
                }
            }

            override fun onRerouteFailed(searchType: RouteSearchType?, routeSection: NTRouteSection?, resultType: Int, isForcedRerouteOnline: Boolean) {
                AppLog.d("onRerouteFailed() called: searchType = [%s], routeSection = [%s], resultType = [%s]", searchType, routeSection, resultType)
                // Cleared first, so types that return early below still end the rerouting state.
                isRerouting = false
                if (searchType != null) {
                    val dialogType: MapDialogType?
                    when (searchType) {
                        RouteSearchType.MANUAL_REROUTE -> {
                            dialogManager?.closeDialog(MapDialogType.MANUAL_REROUTE_PROGRESS)
                            dialogType = if (mMapContext.isCarAuto) {
                                MapDialogType.MANUAL_REROUTE_FAILED
                            } else {
                                MapDialogType.MANUAL_REROUTE_FAILED
                            }
                        }
                        RouteSearchType.USER_REROUTE -> {
                            dialogManager?.closeDialog(MapDialogType.USER_REROUTE_PROGRESS)
                            dialogType = MapDialogType.USER_REROUTE_FAILED
                        }
                        RouteSearchType.REMOVE_VIA_REROUTE -> {
                            dialogManager?.closeDialog(MapDialogType.REMOVE_VIA_REROUTE_PROGRESS)
                            dialogType = MapDialogType.REMOVE_VIA_REROUTE_FAILED
                        }
                        RouteSearchType.CHANGE_REROUTE -> {
                            dialogManager?.closeDialog(MapDialogType.CHANGE_REROUTE_PROGRESS)
                            dialogType = MapDialogType.CHANGE_REROUTE_FAILED
                        }
                        RouteSearchType.CHANGE_ROAD_TYPE_REROUTE -> {
                            dialogManager?.closeDialog(MapDialogType.CHANGE_TO_LOCAL_ROAD_REROUTE_PROGRESS)
                            dialogManager?.closeDialog(MapDialogType.CHANGE_TO_HIGHWAY_ROAD_REROUTE_PROGRESS)
                            dialogType = MapDialogType.CHANGE_ROAD_TYPE_REROUTE_FAILED
                        }
                        else -> return
                    }
                    // A forced online reroute closes its progress dialog but shows no failure
                    // dialog or toast.
                    if (!isForcedRerouteOnline) {
                        dialogManager?.showDialog(dialogType!!)
                        if (mMapContext.isCarAuto) {
                            // In car auto a short toast is shown as well as the failure dialog.
                            TruckToast.show(mMapContext.context, R.string.auto_reroute_fault_message, TruckToast.Duration.LENGTH_SHORT)
                        }
                    }
                }
            }

            override fun onRerouteSearchSuccess(section: NTRouteSection?, route: RouteSearchResult?): Boolean {
                AppLog.d("onRerouteSearchComplete() called: section = [%s]", section)
                // Returning false rejects the new route. This happens only when the section
                // contains an IC/JCT via and its via spots do not match those of the selected
                // route's section.
                if (RouteSectionUtil.containsIcJctVia(section)) {
                    val selectedRoute = route?.selectedRoute
                    if (selectedRoute != null && !OfflineUtils.isViaSpotsCompatible(section, selectedRoute.routeData.routeSection)) {
                        return false
                    }
                }
                return true
            }

            override fun onChangedRoadTypeStatus(roadCategory: LibraRoadType?, error: Int) {
                AppLog.d("onChangedRoadTypeStatus() called: roadType = [%s], error = [%s]", roadCategory, error)
            }

            override fun onGuideRouteRemoved(oldRoute: RouteSearchResult?) {
                AppLog.d("onGuideRouteRemoved() called: oldRoute = [%s]", oldRoute)
            }

            override fun onFailedCacheMFormat(stepId: Int, data: String?) {
                // Step 1013, null data and data containing that fixed text are dropped. Everything
                // else goes to both the empty-log sender and map analytics.
                if (stepId == 1013 || data == null || data.contains("Failed mformat request")) {
                    return
                }
                EmptyLogUtils.sendLog(mMapContext, "mmDlError", stepId.toString(), data)
                TruckAnalytics.MapAnalytics.sendMapFailedCacheError(data)
            }

            override fun onRequestRouteCheck(routeCheckParameter: RouteRequest?) {
                AppLog.d("onRequestRouteCheck() called: routeCheckParameter = [%s]", routeCheckParameter)
                // Route-check requests are passed on unchanged.
                mapStateController?.onRequestRouteCheck(routeCheckParameter)
            }
        }
    }

    /**
     * Hook for subclasses that does nothing by default. It is called on every guidance update with
     * the new info, before guidanceInfo is updated.
     */
    protected open fun onGuideViewUpdate(info: LibraGuidanceInfo, guideStatus: NTGuidanceListener.NTGuideStatus) {}
    /**
     * Must run before navigation calls are made. It binds the controller and listener, picks up
     * the dialog and state controllers, and enables brightness control from eco mode. It also
     * clears any leftover wait-for-online state.
     */
    override fun init() {
        naviController = mMapContext.naviController
        naviController?.setOnNavigationListener(onNavigationListener)
        dialogManager = mMapContext.dialogManager
        mapStateController = mMapContext.mapStateController
        screenBrightnessHandler?.setEnabled(AppPreferences(mMapContext).isEcoMode())
        isIcRerouteWaitingForOnline = false
    }

    override fun onDestroy() {
        // The listener is detached before the base class tears down, so no engine callback reaches
        // a destroyed manager.
        naviController?.setOnNavigationListener(null)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        screenBrightnessHandler?.onResume()
    }

    override fun onPause() {
        screenBrightnessHandler?.onPause()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        // Guidance is cleared on stop only when background navigation is disabled, so background
        // navigation keeps running.
        val naviController = naviController
        if (naviController != null && !naviController.isBackgroundNavigationEnabled()) {
            // 背景ナビ中は停止しない(機能設定がOFFなら停止する)
            this.naviController?.clearGuidance()
        }
        super.onStop()
    }

    fun setGuideMarkerVisible(isEnabled: Boolean) {
        guideMarkerHelper.setGuidePointMakerVisible(isEnabled)
    }

    /**
     * Tries three sources in order and returns the first that applies. First, the current
     * section's via spot whose marker type is DESTINATION, returning the location object passed
     * into getViaMarkerType. Next, the arrival spot of the navigating route information. Last, the
     * current section's destination spot location.
     */
    val nextDestinationSpotLocation: NTGeoLocation?
        get() {
            val currentRouteSection: NTRouteSection? = currentRouteSection
            if (currentRouteSection != null) {
                for (spot in currentRouteSection.viaSpotList) {
                    val ntGeoLocation = NTGeoLocation()
                    if (MapMarkerUtils.getViaMarkerType(mMapContext, spot, ntGeoLocation) == ViaMarkerType.DESTINATION) {
                        return ntGeoLocation
                    }
                }
            }
            val routeManager: RouteManager? = mMapContext.routeManager
            if (routeManager?.getNavigatingRouteInformation() != null) {
                val navigatingSpot: MapRouteSpotData? = mMapContext.routeManager?.getNavigatingRouteInformation()?.getArrivalSpot()
                return navigatingSpot?.getLocation()
            }
            val destinationSpot: NTRouteSpot? = this.currentRouteSection?.destinationSpot
            val spotLocation: NTRouteSpotLocation? = destinationSpot?.getSpotLocation()
            return spotLocation?.getLocation()
        }

    private fun updateDestinationDirectionLine() {
        val nextDestinationLocation: NTGeoLocation? = nextDestinationSpotLocation
        // The line is drawn only when the map setting enables it and a destination location was
        // found; otherwise it is turned off.
        if (MapSetting.getInstance(mMapContext).isMapDestinationDirectionLineEnabled() &&
                nextDestinationLocation != null) {
            val myLocationManager: MyLocationManager? = mMapContext.myLocationManager
            myLocationManager?.setDestinationDirectionLine(nextDestinationLocation)
        } else {
            val myLocationManager: MyLocationManager? = mMapContext.myLocationManager
            myLocationManager?.setDestinationDirectionLineEnable(false)
        }
    }

    /**
     * This and the status getters below return false when no controller is bound yet.
     */
    val isDuringNavigation: Boolean
        get() = naviController?.isDuringNavigation() ?: false

    val isPauseNavigation: Boolean
        get() = naviController?.isPauseNavigation() ?: false

    /**
     * ナビ状態が追従道路へ切り替わっているかの確認
     */
    val isDuringFollowRoadNavigation: Boolean
        get() = naviController?.isDuringFollowRoadNavigation() ?: false

    val isBackgroundNaviActivity: Boolean
        get() = naviController?.isBackgroundNaviActivity() ?: false
    val currentGuidanceRoute: RouteSearchResult?
        get() = naviController?.getCurrentGuidanceRoute()
    val currentRouteSection: NTRouteSection?
        get() = naviController?.getCurrentRouteSection()
    /**
     * Reading this property also rewrites the IC via points of the returned section in place, and
     * it does so on every read.
     */
    val restorationRouteSection: NTCarSection?
        get() {
            val routeSection: NTCarSection? = naviController?.getRestorationRouteSection()
            restoreIcViaPoint(routeSection)
            return routeSection
        }

    fun deleteRestorationRouteSection() {
        naviController?.deleteRestorationRouteSection()
    }

    fun hasRestorationRouteSection(): Boolean {
        return naviController?.hasRestorationRouteSection() ?: false
    }

    val roadType: LibraRoadType?
        get() = naviController?.getRoadType()
    val lastRouteMatchStatus: LibraRouteMatchStatus?
        get() = naviController?.getLastRouteMatchStatus()

    fun getRouteRequestUrl(routeSearchResult: RouteSearchResult?): String? {
        return naviController?.getRouteRequestUrl(routeSearchResult)
    }

    fun getDistanceToNewRouteBranch(navigationEvent: NavigationEvent, currentRouteForComparison: RouteInfo?): Int {
        // Returns 0 when no controller is bound.
        return naviController?.getDistanceToNewRouteBranch(navigationEvent, currentRouteForComparison) ?: 0
    }

    fun setUseTrafficInfo(isUseTrafficInfo: Boolean) {
        naviController?.setUseTrafficInfo(isUseTrafficInfo)
    }

    /**
     * Analytics is logged only when the flag goes from false to true, so repeated calls log once.
     */
    fun setIcRerouteWaitingForOnline() {
        if (!isIcRerouteWaitingForOnline) {
            TruckAnalytics.OfflineLogger.logIcRerouteWaitForOnline()
        }
        isIcRerouteWaitingForOnline = true
    }

    /**
     * ナビ実行
     *
     * @param libraGuidanceRoute ナビ実行するルート
     */
    fun startNavigation(libraGuidanceRoute: RouteSearchResult) {
        // Restore information is saved only for routes created online; for other routes the stored
        // values are left unchanged.
        if (libraGuidanceRoute.selectedRoute != null
                && libraGuidanceRoute.selectedRoute?.createFrom == NTRouteSummary.CreateFrom.ONLINE) {
            saveRestoreInformationForOnlineRouteSearch(libraGuidanceRoute)
        }
        // Cleared before the engine starts, so a new navigation never inherits an earlier
        // wait-for-online state.
        isIcRerouteWaitingForOnline = false
        naviController?.startNavigation(LibraStartNavigationArguments(libraGuidanceRoute))
        val ePropBgSetting: BackgroundNaviSetting
        // The analytics event records whether background navigation was on when this navigation
        // began.
        val isOnBgNavi: Boolean = NaviSetting.getInstance(mMapContext).isNaviBackgroundNaviEnabled
        ePropBgSetting = if (isOnBgNavi) BackgroundNaviSetting.ON else BackgroundNaviSetting.OFF
        TruckAnalytics.NavigationLogger.logNavigationStartWithBgSetting(ePropBgSetting)
        if (libraGuidanceRoute.selectedRoute != null && libraGuidanceRoute.selectedRoute?.createFrom == NTRouteSummary.CreateFrom.OFFLINE) {
            TruckAnalytics.OfflineLogger.logStartNavigation()
        }
    }

    /**
     * オンラインリルート向けに探索時の中継点情報をルートセクションに現在のものに上書きする.
     *
     * @param routeSectionForReroute ルートセクション
     */
    private fun setRestoreInformationForOnlineReroute(routeSectionForReroute: NTRouteSection?) {
        // All three values are needed: a section, the saved search identifier and the saved route
        // id. If any is missing, the section is left unchanged.
        if (routeSectionForReroute == null) {
            return
        }
        if (routeSearchIdentifierForOnlineReroute == null) {
            return
        }
        if (routeIdForOnlineReroute == null) {
            return
        }
        // Only car sections are changed. The identifier is applied only when it is a car
        // identifier, but the route id and IC via restore are applied either way.
        if (routeSectionForReroute is NTCarSection) {
            AppLog.d("setRestoreInformationForOnlineReroute() called: Priority:%d,Depth:%d,RouteId:%s", (routeSearchIdentifierForOnlineReroute as? NTCarRouteSummary.CarSearchIdentifier)?.getPriority(), (routeSearchIdentifierForOnlineReroute as? NTCarRouteSummary.CarSearchIdentifier)?.getDepth(), routeIdForOnlineReroute)
            val carSearchIdentifier: NTCarRouteSummary.CarSearchIdentifier? = routeSearchIdentifierForOnlineReroute as? NTCarRouteSummary.CarSearchIdentifier
            if (carSearchIdentifier != null) {
                routeSectionForReroute.setRerouteSearchIdentifier(carSearchIdentifier)
            }
            routeSectionForReroute.setRouteIdForReroute(routeIdForOnlineReroute)
            restoreIcViaPoint(routeSectionForReroute)
        }
    }

    /**
     * オフライントンネル区間中に、オンライン経路の中継点情報を復帰する.
     *
     * @param carRouteSection ルートセクション
     */
    fun restoreIcViaPoint(carRouteSection: NTRouteSection?) {
        // Nothing happens unless the premium map is enabled. Offline mode rebuilds matched spots
        // as expressway via points, and an online connection copies the saved online spots. With
        // neither, nothing is changed.
        if (!OfflineUtils.isPremiumMapEnabled(mMapContext)) {
            return
        }
        if (OfflineUtils.isOfflineMode(mMapContext)) {
            restoreIcViaPointFromFile(carRouteSection, true)
        } else if (DeviceInfo.isNetworkConnected(mMapContext)) {
            restoreIcViaPointFromFile(carRouteSection, false)
        }
    }

    /**
     * Rewrites IC/JCT via points in carRouteSection in place, using the section saved at
     * navigation start. When the in-memory copy is null it is reloaded from the file. Any
     * exception ends the pass silently, and spots already replaced stay replaced.
     */
    fun restoreIcViaPointFromFile(carRouteSection: NTRouteSection?, isOffline: Boolean) {
        if (carRouteSection == null) {
            return
        }
        try {
            // Reload from the file happens once; after that the in-memory section is reused until
            // the next online navigation start clears it.
            if (routeSectionOnStartNavigation == null) {
                routeSectionOnStartNavigation = savedRouteSectionFromFile
            }
            val startRouteSection: NTRouteSection = routeSectionOnStartNavigation ?: return
            val onlineViaSpots: List<NTRouteSpot> = startRouteSection.getViaSpotList() ?: return
            if (routeSectionOnStartNavigation == null) {
                return
            }
            // The online list is searched from its last index, so the first current spot checked
            // can match any online spot.
            val offsetRouteSectionOfViaSpot: Int = onlineViaSpots.size - 1
            var initForCurrentViaSpots = offsetRouteSectionOfViaSpot
            // Both lists are walked from the back; index i is used for the current section and j
            // for the online one. After a match at j, the next search starts at j - 1, so
            // matches keep their order and no online spot is used twice. Example: with online
            // spots [A, B, C], i = 2 searches j = 2..0; if it matches at j = 1, then i = 1
            // searches only j = 0.
            for (i in carRouteSection.getViaSpotList().size - 1 downTo 0) {
                val currentRouteSectionViaSpot: NTRouteSpot = carRouteSection.getViaSpotList().get(i)
                var j = initForCurrentViaSpots
                while (0 <= j) {
                    val onlineRouteSectionViaSpot: NTRouteSpot = onlineViaSpots.get(j)
                    val currentLocation: NTGeoLocation? = currentRouteSectionViaSpot.getSpotLocation()?.getLocation()
                    val currentSpotName: String? = currentRouteSectionViaSpot.getSpotName()
                    // A match needs the same location, names that pass isSameName, and highway
                    // point data on the online spot. A spot with no match is left as it is.
                    if (currentLocation != null
                            && currentLocation == onlineRouteSectionViaSpot.getSpotLocation()?.getLocation()
                            && currentSpotName != null && currentSpotName.isSameName(onlineRouteSectionViaSpot.getSpotName())
                            && onlineRouteSectionViaSpot.getSpotLocation()?.getHighwayPointData() != null) {
                        if (isOffline) {
                            // オフライン時は現在の地点を高速道路上の通過点として作り直す
                            val offlineTunnelViaSpot = NTRouteSpot(currentRouteSectionViaSpot.getSpotLocation()?.getLocation())
                            offlineTunnelViaSpot.setSpotName(currentRouteSectionViaSpot.getSpotName())
                            RouteSectionUtil.setViaPoint(offlineTunnelViaSpot, true)
                            offlineTunnelViaSpot.getSpotLocation()?.setRoadCategory(NTCarRoadCategory.EXPRESS)
                            currentRouteSectionViaSpot.set(offlineTunnelViaSpot)
                        } else {
                            // Online, the current spot takes all the data of the matching saved
                            // online spot.
                            currentRouteSectionViaSpot.set(onlineRouteSectionViaSpot)
                        }
                        initForCurrentViaSpots = j - 1
                        break
                    }
                    j--
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun saveRestoreInformationForOnlineRouteSearch(libraGuidanceRoute: RouteSearchResult?) {
        // All three restore fields are cleared first, so the values from an earlier navigation are
        // gone even when this route gives no new ones.
        routeSearchIdentifierForOnlineReroute = null
        routeIdForOnlineReroute = null
        routeSectionOnStartNavigation = null
        if (libraGuidanceRoute == null) {
            return
        }

        var routeSearchIdentifierForOnlineRoute: NTRouteSummary.RouteSearchIdentifier? = null
        routeSearchIdentifierForOnlineRoute = libraGuidanceRoute.getSelectedIdentifier()
        // The section is kept in memory and in the file only when it is a car section; this does
        // not depend on the identifier checks below.
        if (libraGuidanceRoute.section is NTCarSection) {
            routeSectionOnStartNavigation = libraGuidanceRoute.section
            saveRouteSectionToFile(routeSectionOnStartNavigation)
        }
        if (routeSearchIdentifierForOnlineRoute == null) {
            return
        }
        val routeSummary: NTRouteSummary = libraGuidanceRoute.findSummary(routeSearchIdentifierForOnlineRoute)
                ?: return
        // The identifier and route id are kept only when the summary for the selected identifier
        // was created online.
        if (routeSummary.getCreaterType() == NTRouteSummary.CreateFrom.ONLINE) {
            routeSearchIdentifierForOnlineReroute = routeSearchIdentifierForOnlineRoute
            routeIdForOnlineReroute = routeSummary.getRouteId()
            AppLog.d("saveRestoreInformationForOnlineReroute() called: Priority:%d,Depth:%d,RouteId:%s",
                    (routeSearchIdentifierForOnlineRoute as NTCarRouteSummary.CarSearchIdentifier).getPriority(),
                    routeSearchIdentifierForOnlineRoute.getDepth(), routeSummary.getRouteId())
        }
    }

    fun saveCurrentRouteSection() {
        naviController?.saveCurrentRouteSection()
    }

    /**
     * Returns null when the file is missing, unreadable or not a car section; any exception during
     * the read, including a failed cast, becomes null.
     */
    private val savedRouteSectionFromFile: NTCarSection?
        private get() {
            var routeSection: NTCarSection? = null
            routeSection = try {
                SerializableFileStore.readSerializable(mMapContext, ROUTE_SECTION_SAVED_FILE_NAME) as NTCarSection
            } catch (e: Exception) {
                null
            }
            return routeSection
        }

    private fun saveRouteSectionToFile(routeSection: NTRouteSection?) {
        if (routeSection == null) {
            return
        }
        // The old file is deleted before writing, and only a car section is written. A non-car
        // section therefore leaves no file, and a null section leaves the old file in place.
        SerializableFileStore.deleteFile(mMapContext, ROUTE_SECTION_SAVED_FILE_NAME)
        if (routeSection is NTCarSection) {
            SerializableFileStore.writeSerializable(mMapContext, routeSection, ROUTE_SECTION_SAVED_FILE_NAME)
        }
    }

    fun hasViaSpot(): Boolean {
        return naviController?.hasViaSpot() ?: false
    }

    fun resetCheckPassViaSpot() {
        naviController?.resetCheckPassViaSpot()
    }

    fun pauseNavigation() {
        // Pausing with no argument always passes false for isToResume.
        naviController?.pauseNavigation(false)
    }

    fun resumeNavigation() {
        naviController?.resumeNavigation()
    }

    fun pauseNavigation(isToResume: Boolean?) {
        naviController?.pauseNavigation(isToResume)
    }

    fun clearGuidance() {
        naviController?.clearGuidance()
    }

    fun stopNavigation(listener: OnNavigationEndedListener?) {
        isIcRerouteWaitingForOnline = false
        // The listener is stored before stopNavigation, so the end callback can find it when the
        // engine reports the end.
        onNavigationEndedListener = listener
        naviController?.stopNavigation()
        val myLocationManager: MyLocationManager? = mMapContext.myLocationManager
        // The direction line is turned off here as well as in onNavigationEnded.
        myLocationManager?.setDestinationDirectionLineEnable(false)
    }

    fun startFollowRoadNavigation(truck: MyTruck?) {
        naviController?.startFollowRoadNavigation(truck)
    }

    fun stopFollowRoadNavigation() {
        naviController?.stopFollowRoadNavigation()
    }

    fun forceFoundNewRouteForTest() {
        naviController?.forceFoundNewRoute()
    }

    fun startManualReroute() {
        // This guard is shared by the manual, road-type, user, change and remove-via reroutes:
        // when IC/JCT via handling is available, the request is dropped without feedback.
        if (OfflineUtils.isIcJctViaAvailable(mMapContext, currentRouteSection)) {
            return
        }
        naviController?.startManualReroute()
    }

    open fun startAutoReroute(routeSection: NTRouteSection?): Boolean {
        // The section is recorded before the IC/JCT check, so it is kept even when no reroute
        // starts.
        autoReroutingRouteSection = routeSection
        val isIcJctAvailable: Boolean = OfflineUtils.isIcJctViaAvailable(mMapContext, routeSection)
        // Returns false while IC/JCT via handling is available. While waiting for online, each
        // call can show a toast, but only if over 20,000 ms have passed since the last one.
        // Otherwise, if neither confirm dialog is open, the confirm dialog opens. After 10,000 ms
        // it is closed and the wait flag is set, so later calls show toasts instead.
        if (isIcJctAvailable) {
            if (isIcRerouteWaitingForOnline) {
                if (System.currentTimeMillis() - icRerouteOnlineRequestMessageTime > 20 * 1000) {
                    icRerouteOnlineRequestMessageTime = System.currentTimeMillis()
                    if (mMapContext.isCarAuto) {
                        TruckToast.show(mMapContext.context, R.string.map_dialog_offline_ic_reroute_online_request_for_auto_toast_message, TruckToast.Duration.LENGTH_LONG)
                    } else {
                        val toast = OriginalStyleToast(mMapContext.activity, R.string.map_dialog_offline_ic_reroute_online_request_toast_message)
                        toast.show(OriginalStyleToast.Duration.LENGTH_LONG, OriginalStyleToast.Gravity.CENTER, 0)
                    }
                }
                return false
            } else if (mMapContext.dialogManager?.isShown(MapDialogType.OFFLINE_IC_REROUTE_CONFIRM) != true
                    && mMapContext.dialogManager?.isShown(MapDialogType.OFFLINE_IC_REROUTE_FORCE_REROUTE_CONFIRM) != true) {
                mMapContext.dialogManager?.showDialog(MapDialogType.OFFLINE_IC_REROUTE_CONFIRM)
                Handler(Looper.getMainLooper()).postDelayed({
                    mMapContext.dialogManager?.closeDialog(MapDialogType.OFFLINE_IC_REROUTE_CONFIRM)
                    setIcRerouteWaitingForOnline()
                }, 10000L)
            }
            return false
        }
        // Once a reroute is possible, both offline confirm dialogs are closed before the engine
        // starts rerouting and the wait flag is cleared.
        mMapContext.dialogManager?.closeDialog(MapDialogType.OFFLINE_IC_REROUTE_CONFIRM)
        mMapContext.dialogManager?.closeDialog(MapDialogType.OFFLINE_IC_REROUTE_FORCE_REROUTE_CONFIRM)
        naviController?.startAutoReroute(routeSection)
        isIcRerouteWaitingForOnline = false
        return true
    }

    fun startFindNewRoute(param: RouteRequest?) {
    }

    fun setNewRoute(routeSearchResult: RouteSearchResult?) {
        // A route chosen outside the engine is applied through the controller's startReroute.
        naviController?.startReroute(routeSearchResult)
    }

    fun speakReasonSuggestingReroute(newRoute: RouteSearchResult?) {
        naviController?.speakReasonSuggestingReroute(newRoute)
    }

    fun cancelSearchRoute() {
        naviController?.cancelSearchRoute()
    }

    fun changeRoadType() {
        if (OfflineUtils.isIcJctViaAvailable(mMapContext, currentRouteSection)) {
            return
        }
        // The road-type change receives the current network state and whether the premium map is
        // enabled.
        naviController?.changeRoadType(DeviceInfo.isNetworkConnected(mMapContext), OfflineUtils.isPremiumMapEnabled(mMapContext))
    }

    fun startUserReroute(rerouteDestinationLocation: NTGeoLocation?) {
        if (OfflineUtils.isIcJctViaAvailable(mMapContext, currentRouteSection)) {
            return
        }
        naviController?.startUserReroute(rerouteDestinationLocation)
    }

    fun startChangeReroute(autoRerouteSection: NTRouteSection?, listener: OnChangeRerouteListener?) {
        if (OfflineUtils.isIcJctViaAvailable(mMapContext, currentRouteSection)) {
            return
        }
        naviController?.startChangeReroute(autoRerouteSection, listener)
    }

    fun getGuidanceImage(icon: Int): Bitmap? {
        return naviController?.getGuidanceImage(icon)
    }

    fun startRemoveViaReroute(removeVia: NTRouteSpot?) {
        if (OfflineUtils.isIcJctViaAvailable(mMapContext, currentRouteSection)) {
            return
        }
        naviController?.startRemoveViaReroute(removeVia)
    }

    fun startRemoveNextViaReroute(currentSpotPassed: Boolean) {
        if (OfflineUtils.isIcJctViaAvailable(mMapContext, currentRouteSection)) {
            return
        }
        naviController?.startRemoveNextViaReroute(currentSpotPassed)
    }

    fun hasRoute(priority: NTCarRouteSearchPriority?): Boolean {
        return naviController?.hasRoute(priority) ?: false
    }

    fun playFixedGuidanceVoice(fixedGuidanceVoiceType: NaviController.FixedGuideType?) {
        naviController?.playFixedGuidanceVoice(fixedGuidanceVoiceType)
    }

    fun playAnyGuidanceVoice(message: String, runnable: Int) {
        // When guidance is muted in the navigation settings, the message is not spoken at all.
        if (!NaviSetting.getInstance(mMapContext).isNaviMuteGuidanceEnabled) {
            naviController?.playAnyGuidanceVoice(message, runnable)
        }
    }

    companion object {
        /**
         * File name used both when saving the start-of-navigation section and when reading it
         * back.
         */
        private const val ROUTE_SECTION_SAVED_FILE_NAME = "route_section_saved_file.dat"
    }
}
