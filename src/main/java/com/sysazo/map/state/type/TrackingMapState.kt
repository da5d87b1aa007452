/*
 * Keeps the map in its tracking state, where it follows the current position and, during
 * follow-road navigation, the road being driven. Position updates, either plain positioning data
 * or follow-road navigation events, are forwarded to the location manager, the driving check
 * handler and the contents manager, and a navi status string is stored. Guidance updates switch
 * the map parts layout by road type and set the shouldResetFollowRoadNavigationProperty flag,
 * which onLocationChanged clears again. Starting route guidance sets up the camera, tilt and
 * layout and then changes the state to NAVIGATION. The restoration route search callbacks manage
 * the progress and failure dialogs and restart guidance from the reroute or master route.
 */
package com.sysazo.map.state.type

import android.os.Bundle

import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.navi.navigation.NTGuidanceListener
import com.sysazo.components.navi.navigation.NavigationEvent
import com.sysazo.components.positioning.location.NTPositioningData
import com.sysazo.contents.data.internal.userdata.MyTruck
import com.sysazo.contents.url.builder.BetaNaviOpinionWebViewUrlBuilder
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.libra.core.LibraRoadType
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.libra.search.RouteSearchResult
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentSingleButtonDialog
import com.sysazo.map.MapContext
import com.sysazo.map.dialog.MapDialogType
import com.sysazo.map.helper.type.RouteSearchTag
import com.sysazo.map.manager.MapPartsManager.MapPartsType
import com.sysazo.map.manager.MyLocationManager
import com.sysazo.map.marker.MapMarkerUtils
import com.sysazo.map.route.search.RouteCondition
import com.sysazo.map.route.search.RouteInfo
import com.sysazo.map.state.IMapStateController
import com.sysazo.map.state.MapStateType
import com.sysazo.navi.NaviDataType.NavigationTiltMode
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.util.StringUtils

/**
 * マップのトラッキング状態.
 */
class TrackingMapState(
    mapContext: MapContext,
    stateController: IMapStateController,
    mapStateType: MapStateType
) : AbstractBaseMapState(mapContext, stateController, mapStateType) {

    /**
     * Status strings saved through mapSetting, only when they differ from the stored value.
     */
    companion object {
        private const val TRACKING = "TRACKING"
        private const val NAVIGATION_FOLLOW_ROAD = "NAVIGATION_FOLLOW_ROAD"
    }

    /**
     * Read once at construction, so if navigationManager is null at that moment this stays null
     * for the life of the state.
     */
    private val guideMarkerHelper = navigationManager?.guideMarkerHelper

    /**
     * The layout change is posted to mapContext, so it runs later on its queue rather than inside
     * the state transition.
     */
    override fun `in`(args: Bundle?): Boolean {
        isArrive = true
        mapContext.post {
            changeMapPartsLayout(MapPartsType.DEFAULT)
            mapPartsManager?.setSearchMenuVisibility(true)
        }
        return true
    }

    override fun out(): Boolean {
        isArrive = false
        return true
    }

    /**
     * Handles a plain positioning update, which is the path taken when follow-road guidance is not
     * delivering navigation events.
     */
    override fun onLocationChanged(location: NTPositioningData?, isGpsOff: Boolean) {
        // 追従モードならデフォルトへ戻す
        val partsType = mapPartsManager?.mapPartsType
        // FOLLOW_MAP_MODE and FOLLOW_GUIDE_MODE are only set by onGuideViewUpdate, so a plain
        // update arriving in either layout returns the map to DEFAULT and removes the guide point
        // marker.
        if (partsType == MapPartsType.FOLLOW_MAP_MODE ||
            mapPartsManager?.mapPartsType == MapPartsType.FOLLOW_GUIDE_MODE) {
            changeMapPartsLayout(MapPartsType.DEFAULT)
            guideMarkerHelper?.removeGuidePointMaker()
            // Sends the end-of-follow-road analytics only once, pairing with the start event sent
            // in onGuideViewUpdate.
            if (shouldResetFollowRoadNavigationProperty) {
                TruckAnalytics.trackDuringNavigation(false, false)
                shouldResetFollowRoadNavigationProperty = false
            }
        }
        // The GPS-got flag is true only when the icon state works out to GPS_SUCCESS.
        myLocationManager?.setIsGpsGot(MapMarkerUtils.getImageIconState(location, isGpsOff) == MyLocationManager.MyLocationState.GPS_SUCCESS)
        // エラー値(-1.0f)を -2,147,483,648 に変換する
        val gpsAccuracy = try {
            // A null location or null orgGpsData gives -1f, which is then mapped like an error
            // value. For example, -1f becomes -2147483648f, while 12.5f passes through unchanged.
            location?.orgGpsData?.accuracy ?: -1f
        } catch (e: NullPointerException) {
            Int.MIN_VALUE.toFloat()
        }
        // A null location is reported as coordinates 0,0 with zero direction and zero velocity.
        myLocationManager?.updatePosition(NTGeoLocation(
            location?.latitudePosition ?: 0,
            location?.longitudePosition ?: 0),
            location?.direction?.toFloat() ?: 0f,
            if (gpsAccuracy == -1f) Int.MIN_VALUE.toFloat() else gpsAccuracy,
            location?.velocity ?: 0
        )
        positioningManager?.checkWhileDrivingHandler?.updateVelocity(location?.velocity ?: 0)
        // Parts position and front-wide updates are posted to mapContext instead of running
        // inline.
        mapContext.post {
            mapPartsManager?.updatePosition()
            updateFrontWideInternal(true)
        }
        // Compares first, so the setting is written only when the status changes and not on every
        // fix.
        if (mapSetting?.naviStatusString != TRACKING) {
            mapSetting?.saveNaviStatusString(TRACKING)
        }
        contentsManager?.notifyLocationChanged(location)
    }

    /**
     * Follow-road navigation update: it uses the same location pipeline as onLocationChanged, but
     * it does not reset the layout, does not post UI updates and records NAVIGATION_FOLLOW_ROAD.
     */
    override fun onNavigationLocationChanged(navigationLocationInfo: NavigationEvent, isGpsOff: Boolean) {
        myLocationManager?.setIsGpsGot(
                MapMarkerUtils.getImageIconState(navigationLocationInfo.positioningData, isGpsOff) == MyLocationManager.MyLocationState.GPS_SUCCESS)
        // エラー値(-1.0f)を -2,147,483,648 に変換する
        val gpsAccuracy = try {
            // Dereferences positioningData.orgGpsData without null checks; a NullPointerException
            // falls back to Int.MIN_VALUE as a float.
            navigationLocationInfo.positioningData.orgGpsData.accuracy
        } catch (e: NullPointerException) {
            Int.MIN_VALUE.toFloat()
        }
        myLocationManager?.updatePosition(
            location = navigationLocationInfo.location,
            direction = navigationLocationInfo.direction.toFloat(),
            accuracy = if (gpsAccuracy == -1f) Int.MIN_VALUE.toFloat() else gpsAccuracy,
            velocity = navigationLocationInfo.positioningData.velocity
        )
        positioningManager?.checkWhileDrivingHandler?.updateVelocity(navigationLocationInfo.positioningData.velocity)
        if (mapSetting?.naviStatusString != NAVIGATION_FOLLOW_ROAD) {
            mapSetting?.saveNaviStatusString(NAVIGATION_FOLLOW_ROAD)
        }
        contentsManager?.notifyLocationChanged(navigationLocationInfo.positioningData)
    }

    /**
     * Picks the layout from the road type of the NORMAL guide point: LOCAL gives FOLLOW_MAP_MODE
     * and HIGHWAY gives FOLLOW_GUIDE_MODE. Other road types, or no guide point, keep the current
     * layout.
     */
    override fun onGuideViewUpdate(info: LibraGuidanceInfo, guideStatus: NTGuidanceListener.NTGuideStatus) {
        val guidePoint =
            info.getGuidePoint(LibraGuidanceInfo.GpGroup.NORMAL)
        if (guidePoint != null) {
            val currentRoadType = guidePoint.guidePoint.inRoadType
            if (currentRoadType === LibraRoadType.LOCAL) {
                changeMapPartsLayout(MapPartsType.FOLLOW_MAP_MODE)
            } else if (currentRoadType === LibraRoadType.HIGHWAY) {
                changeMapPartsLayout(MapPartsType.FOLLOW_GUIDE_MODE)
            }
        }
        guideMarkerHelper?.update(info, true)
        mapPartsManager?.updateGuideView(info) ?: Unit
        updateFrontWideInternal(true)
        // The flag makes trackDuringNavigation(false, true) fire once per follow-road session.
        // onLocationChanged clears it after sending (false, false), so the two events alternate.
        if (isDuringFollowRoadNavigation() && !shouldResetFollowRoadNavigationProperty) {
            TruckAnalytics.trackDuringNavigation(false, true)
            shouldResetFollowRoadNavigationProperty = true
        }
    }

    override fun isDuringFollowRoadNavigation(): Boolean {
        // Reports false when there is no navigation manager.
        return navigationManager?.isDuringFollowRoadNavigation ?: false
    }

    override fun startFollowRoadNavigation(myTruck: MyTruck?) {
        navigationManager?.startFollowRoadNavigation(myTruck)
    }

    override fun stopFollowRoadNavigation() {
        navigationManager?.stopFollowRoadNavigation()
    }

    override fun onPauseNavigation() {
        super.onPauseNavigation()
        contentsManager?.notifyPauseNavigation()
    }

    /**
     * Starts route guidance. A cached route only switches to FOLLOW_MAP_MODE and returns, which
     * skips the camera setup, the state change and the contents notification.
     */
    override fun onStartedNavigation() {
        super.onStartedNavigation()
        val betaTest = NaviSetting.getInstance(mapContext)
        if (betaTest.isBetaTestEnabled) {
            mapContext.mapActivity?.hideFooterBtn()
        }
        val route = navigationManager?.currentGuidanceRoute
        if (route?.isFromCache == true) {
            changeMapPartsLayout(MapPartsType.FOLLOW_MAP_MODE)
            return
        }
        contentsManager?.notifyStartedNavigation()
        // Turns on tracking and sets zoom 10 without animation. saveCurrentRouteSection then
        // stores the section for later restoration.
        mapManager?.setTracking(true, false)
        mapManager?.setZoom(10f, false)
        navigationManager?.saveCurrentRouteSection()

        // 案内開始時のチルトモードとチルト値を記録して表示に反映
        val mode = mapManager?.navigationTiltMode ?: NavigationTiltMode.OFF
        TruckAnalytics.SettingConfirmAnalytics.logTiltMode(mode, mapManager?.tilt ?: 0f)
        when (mode) {
            NavigationTiltMode.TOP_VIEW -> {
                updateSkyViewInternal(false)
            }

            NavigationTiltMode.SKY_VIEW -> {
                updateSkyViewInternal(true)
            }

            else -> {
            }
        }

        // The layout change is posted, while changeState below runs immediately, so the state
        // switches to NAVIGATION before this layout is applied.
        mapContext.post {
            if (NaviSetting.getInstance(mapContext).isBetaTestEnabled) {
                changeMapPartsLayout(MapPartsType.MAP_MODE_BETA)
            } else {
                changeMapPartsLayout(MapPartsType.MAP_MODE)
            }
        }
        changeState(MapStateType.NAVIGATION)
        // The beta flag is read again here to choose between the BETA_MODE_NAVIGATION and
        // NAVIGATION status strings.
        if (NaviSetting.getInstance(mapContext).isBetaTestEnabled) {
            mapSetting?.saveNaviStatusString("BETA_MODE_NAVIGATION")
        } else {
            mapSetting?.saveNaviStatusString("NAVIGATION")
        }
        mapContext.mapPartsManager?.resetForNavigationStart()
        breakCheckManager?.initializeCondition()
    }

    /**
     * Shows the beta opinion dialog at most once. The show flag is saved as false right after the
     * dialog is requested, and the dialog appears only if beta is enabled or navigation was
     * started in beta mode.
     */
    override fun onEndedNavigation(route: RouteSearchResult, arriveState: Int) {
        super.onEndedNavigation(route, arriveState)
        contentsManager?.notifyEndedNavigation()
        val betaTest = NaviSetting.getInstance(mapContext)
        if (betaTest.isBetaTestInduceOpinionDialogShow) {
            if (betaTest.isBetaTestEnabled || contentsManager?.onStartedNavigationBetaModeState == true) {
                mapContext.mapActivity?.dialogActionHandler?.showComposeDialog {
                    ComponentSingleButtonDialog(
                        R.string.navi_beta_induce_opinion_dialog_title,
                        2,
                        message = if (betaTest.isBetaTestEnabled) {
                            // The message depends on whether beta is still enabled when navigation
                            // ends, or was switched off during navigation.
                            mapContext.resources.getString(R.string.navi_beta_induce_opinion_dialog_message_for_ended_navigation)
                        } else {
                            mapContext.resources.getString(R.string.navi_beta_induce_opinion_dialog_message_for_change_setting)
                        },
                        mainButtonRes = R.string.navi_beta_induce_opinion_dialog_positive_button,
                        optionButtonRes = R.string.common_text_cancel,
                        onDismiss = {
                            mapContext.mapActivity?.dialogActionHandler?.dismissComposeDialog()
                        },
                        onClickMainButton = {
                            TruckAnalytics.BetaNaviTestAnalytics.sendOpinionTap(
                                StringUtils.getSimpleClassName(this.javaClass.name),
                                NaviSetting.getInstance(mapContext).getBetaTestNavigationEndedCount
                            )
                            val url = BetaNaviOpinionWebViewUrlBuilder(mapContext).buildUrl()
                            mapContext.mapActivity?.actionHandler?.showWebViewPage(url.toString())
                        },
                        onClickOptionButton = {
                            mapContext.mapActivity?.dialogActionHandler?.dismissComposeDialog()
                        }
                    )
                }
                // Cleared after showDialog is requested, whichever button the user later taps.
                betaTest.saveBetaTestInduceOpinionDialogShowState(false)
            }
        }
    }

    /**
     * Does nothing without master route information. The route item is still added when
     * startNavigation is false.
     */
    override fun startMasterRouteNavigation(startNavigation: Boolean) {
        val masterRoute = routeManager?.masterRouteInformation
        if (masterRoute != null) {
            routeManager?.addMasterRouteItem()
            if (startNavigation) {
                navigationManager?.startNavigation(masterRoute.libraGuidanceRoute)
            }
        }
    }

    override fun cancelRestorationRouteSearch() {
        routeSearchManager?.cancelRouteSearch()
    }

    /**
     * Guidance from the reroute route starts whatever startNavigation is. Only the master-route
     * fallback checks the flag.
     */
    override fun startLastRouteNavigation(startNavigation: Boolean) {
        // 再探索ルート情報が残っている場合は再探索ルートを復元
        // 無い場合にはマスタールートを復元する
        val rerouteInformation = routeManager?.rerouteInformation
        if (rerouteInformation != null) {
            routeManager?.addRerouteRouteItem()
            navigationManager?.startNavigation(rerouteInformation.libraGuidanceRoute)
        } else {
            startMasterRouteNavigation(startNavigation)
        }
    }

    /**
     * Runs only when navigationManager holds a restoration section. Contents are notified before
     * the search request is made.
     */
    override fun startRestorationRouteSearch(needMove: Boolean) {
        val restoreRouteSection = navigationManager?.restorationRouteSection
        if (restoreRouteSection != null) {
            contentsManager?.notifyStartedRestorationRouteSearch()
            val condition =
                RouteCondition(RouteSearchTag(), restoreRouteSection)
            routeSearchManager?.startRestoreRouteSearch(condition, needMove)
        }
    }

    /**
     * The progress dialog opened here is closed by the cancel, complete, failure and error
     * callbacks.
     */
    override fun onStartRestorationRouteSearch() {
        dialogManager?.showDialog(MapDialogType.RESTORE_ROUTE_PROGRESS)
    }

    override fun onCancelRestorationRouteSearch() {
        dialogManager?.closeDialog(MapDialogType.RESTORE_ROUTE_PROGRESS)
    }

    override fun onCompleteRestorationRouteSearch(routeInfo: RouteInfo?, startNavigation: Boolean) {
        // プログレスを消して再探索されたルートを改めて設定
        dialogManager?.closeDialog(MapDialogType.RESTORE_ROUTE_PROGRESS)
        // startMasterRouteNavigation below adds the route item once. A null routeInfo leaves the
        // master route as it was.
        routeManager?.setMasterRouteInformation(routeInfo)
        // Guidance resumes through the master-route path, so the startNavigation rule there
        // applies.
        startMasterRouteNavigation(startNavigation)
    }

    /**
     * Closes the progress dialog before showing the failure dialog, so the two never stack.
     */
    override fun onFailureRestorationRouteSearch() {
        // 復元が失敗したらダイアログを表示
        dialogManager?.closeDialog(MapDialogType.RESTORE_ROUTE_PROGRESS)
        dialogManager?.showDialog(MapDialogType.RESTORE_ROUTE_FAILED)
    }

    /**
     * The error case is handled the same way as a failure.
     */
    override fun onErrorRestorationRouteSearch() {
        // 復元が失敗したらダイアログを表示
        dialogManager?.closeDialog(MapDialogType.RESTORE_ROUTE_PROGRESS)
        dialogManager?.showDialog(MapDialogType.RESTORE_ROUTE_FAILED)
    }
}
