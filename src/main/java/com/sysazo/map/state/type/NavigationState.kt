/*
 * Runs the map while route guidance is active, turning navigation engine callbacks into map,
 * voice, notification and state changes. Entering the state restores the last map-parts layout and
 * starts eco mode. Guidance updates then drive the layout, guide arrow, preload, notification,
 * disaster-alert voice and rest reminders. Location updates move the position marker and switch
 * the palette in tunnels. Pausing or ending moves to PAUSE_NAVIGATION or TRACKING_MAP. Several
 * fields written by one callback are read by a later one: the via-arrival flag and spots, the last
 * guidance info, the last road type and the rest-timer values.
 */
package com.sysazo.map.state.type

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import app.guidance.MapEvent
import app.mapcontrol.AutoMapContext
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.navi.navigation.NTGuidanceListener
import com.sysazo.components.navi.navigation.NavigationEvent
import com.sysazo.components.routesearch.route.NTRouteSpot
import com.sysazo.components.routesearch.search.NTRouteSection
import com.sysazo.components.routesearch.search.RouteRequest
import com.sysazo.consts.route.RoutePointType
import com.sysazo.contents.url.builder.BetaNaviOpinionWebViewUrlBuilder
import com.sysazo.contents.url.builder.PagedUrlBuilder
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.SkipPassedNearbyViaAction
import com.sysazo.libra.core.LibraRoadType
import com.sysazo.libra.core.LibraRouteMatchStatus
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.libra.core.data.LibraGuidanceInfo.GpGroup
import com.sysazo.libra.core.data.PositionInfo
import com.sysazo.libra.search.RouteDiff
import com.sysazo.libra.search.RouteSearchResult
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentSingleButtonDialog
import com.sysazo.local.navitimetruck.ui.widget.toast.OriginalStyleToast
import com.sysazo.map.MapContext
import com.sysazo.map.MapDataType
import com.sysazo.map.dialog.MapDialogType
import com.sysazo.map.helper.util.RouteSectionUtil
import com.sysazo.map.manager.MapPartsManager.MapPartsType
import com.sysazo.map.manager.MyLocationManager
import com.sysazo.map.marker.MapMarkerType
import com.sysazo.map.marker.MapMarkerUtils
import com.sysazo.map.state.IMapStateController
import com.sysazo.map.state.MapStateType
import com.sysazo.navi.external.OnNavigationEndedListener
import com.sysazo.navi.external.OnNavigationListener
import com.sysazo.navi.manager.DisasterAlertGuidanceHelper
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.service.navi.NavigationNotifier
import com.sysazo.util.StringUtils

/**
 * 走行状態を管理
 *
 */
class NavigationState(
    mapContext: MapContext,
    stateController: IMapStateController,
    mapStateType: MapStateType
) : AbstractBaseMapState(mapContext, stateController, mapStateType) {

    /**
     * These helpers are read from navigationManager once, when the state is built, and stay null
     * if navigationManager was null at that moment.
     */
    private val autoZoomHelper = navigationManager?.autoZoomNaviHandler
    private val screenBrightnessHandler = navigationManager?.screenBrightnessHandler
    private val aroundIconHelper = navigationManager?.aroundIconHelper

    /** 最後に設定したマップパーツのレイアウト種別 */
    private var lastMapPartsType: MapPartsType? = null
    /**
     * Draws guide markers from each guidance update; onGuideViewUpdate calls it with false.
     */
    private val guideMarkerHelper = navigationManager?.guideMarkerHelper
    /**
     * Set by arrivedViaDestination under escort guidance and read by onPauseNavigation for the
     * arrival voice and the pause bundle. It is cleared there when no next destination exists, and
     * always cleared by out().
     */
    private var arrivedViaDestinationDuringPausing = false
    /**
     * Kept so onPauseNavigation can build the paused notification without a fresh update; it is
     * null before the first update and after the navigation ends.
     */
    private var lastLibraGuidanceInfo: LibraGuidanceInfo? = null
    /**
     * Road type of the previous normal guide point; null until the first update, which is what
     * forces the first layout choice.
     */
    private var lastRoadType: LibraRoadType? = null
    /**
     * Start of the current rest-reminder interval in epoch milliseconds; 0 means no interval is
     * running yet.
     */
    private var suggestRestStartTime = 0L
    /**
     * Number of rest intervals completed so far; it feeds the spoken hour count and is reset on
     * pause and on end.
     */
    private var operatingTime = 0
    /**
     * Created anew on each entry through in(), so alert history does not carry over between
     * entries.
     */
    private var disasterAlertGuidanceHelper: DisasterAlertGuidanceHelper? = null

    /**
     * Spots kept only when the via arrival happens while the activity is not resumed;
     * onPauseNavigation puts them into the pause bundle.
     */
    private var arrivedDestinationForBundling: NTRouteSpot? = null
    private var nextDestinationForBundling: NTRouteSpot? = null

    override fun isDuringNavigation(): Boolean = true

    /**
     * Latest event from onNavigationLocationChanged, readable from outside but written only here.
     */
    override var navigationLocationInfo: NavigationEvent? = null
        private set

    /**
     * Always returns true. The layout choice is posted, so it runs after in() returns, while eco
     * mode and the new disaster helper are set at once.
     */
    override fun `in`(bundle: Bundle?): Boolean {
        isArrive = true

        mapContext.post {
            // Local copy so the nullable field can be compared and passed without re-reading it.
            val lastMapPartsType = lastMapPartsType
            // A remembered guide layout, for example GUIDE_MODE from a highway, is restored as is.
            // A null or map-mode value is replaced by MAP_MODE_BETA or MAP_MODE according to the
            // beta setting.
            if (lastMapPartsType != null &&
                lastMapPartsType != MapPartsType.MAP_MODE && lastMapPartsType != MapPartsType.MAP_MODE_BETA
            ) {
                changeMapPartsLayout(lastMapPartsType)
            } else {
                if (NaviSetting.getInstance(mapContext).isBetaTestEnabled) {
                    changeMapPartsLayout(MapPartsType.MAP_MODE_BETA)
                } else {
                    changeMapPartsLayout(MapPartsType.MAP_MODE)
                }
            }
            // The search menu is hidden for the whole time guidance is shown.
            mapPartsManager?.setSearchMenuVisibility(false)
        }
        screenBrightnessHandler?.startEcoMode()
        disasterAlertGuidanceHelper = DisasterAlertGuidanceHelper()
        return true
    }

    /**
     * Undoes in(): stops eco mode, clears the arrival flag so a stale arrival is not replayed, and
     * rechecks around-icon restrictions for the non-navigation map.
     */
    override fun out(): Boolean {
        screenBrightnessHandler?.stopEcoMode()
        isArrive = false
        arrivedViaDestinationDuringPausing = false
        aroundIconHelper?.refreshAroundIconRestrictionInfo()
        return true
    }

    /**
     * Only the escort case pauses the route. The via-point completion at the end runs in every
     * case.
     */
    override fun arrivedViaDestination(
        isEscortGuidanceEnabled: Boolean,
        arrivedDestinationForBundling: NTRouteSpot?,
        nextDestinationForBundling: NTRouteSpot?
    ) {
        if (isEscortGuidanceEnabled) {
            // The flag is set before the pause request so that onPauseNavigation reads it as true
            // and plays the arrival voice.
            arrivedViaDestinationDuringPausing = true
            navigationManager?.pauseNavigation(true)

            // With a resumed activity the pause screen is shown directly. Otherwise the spots are
            // kept in fields and handed over in the bundle built by onPauseNavigation.
            if (mapContext.mapActivity?.isResumeActivity == true) {
                mapContext.mapActivity?.routeActionHandler?.showViaDestinationArrivedPause(
                    arrivedDestinationForBundling,
                    nextDestinationForBundling
                )
            } else {
                // 即バンドルに載せる
                this.nextDestinationForBundling = nextDestinationForBundling
                this.arrivedDestinationForBundling = arrivedDestinationForBundling
            }

            (mapContext as? AutoMapContext)?.apply {
                autoManager?.sendEvent(
                    MapEvent.ViaNavigationEvent(
                        arrivedDestinationForBundling,
                        nextDestinationForBundling
                    )
                )
            }
        }

        // A null arrived spot passes 0 for both coordinates.
        mapContext.application?.appDataManager?.routePoint?.completeViaFirstByLocation(
            mapContext.applicationContext,
            RoutePointType.VIA_1,
            arrivedDestinationForBundling?.spotLocation?.latitudeMillSec ?: 0,
            arrivedDestinationForBundling?.spotLocation?.longitudeMillSec ?: 0
        )
    }

    /**
     * Handles one guidance update. The update is stored first so a later pause can reuse it. The
     * other steps follow in order: layout, arrow and preload, notification, markers, disaster
     * alert, rest reminder and the guide view.
     */
    override fun onGuideViewUpdate(info: LibraGuidanceInfo, guideStatus: NTGuidanceListener.NTGuideStatus) {
        lastLibraGuidanceInfo = info

        // いずれかの経由地を通過した場合には経路区間情報を保存
        if (guideStatus == NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_PASSVIAPOINT) {
            navigationManager?.saveCurrentRouteSection()
        }
        // NORMAL gives the next guide point, which decides the road-type layout. TARGET gives the
        // point whose arrow, preload, zoom and brightness are updated.
        val nextGuide = info.getGuidePoint(GpGroup.NORMAL)
        val targetGuide = info.getGuidePoint(GpGroup.TARGET)
        aroundIconHelper?.updateStatus(info, guideStatus)
        if (nextGuide != null) {
            val road = nextGuide.guidePoint.inRoadType

            // With auto express mode on, the layout follows every change of road type; with it
            // off, only the first update picks a layout.
            val checkNextRoadTypeOnly = mapPartsManager?.isAutoExpressMode() == true

            // 初回、またはオートエクスプレスモード中に道路種別が変わった場合のみレイアウトを切り替える
            if (!(lastRoadType != null && (!checkNextRoadTypeOnly || road == lastRoadType))) {
                // 一般道
                if (road == LibraRoadType.LOCAL) {
                    if (NaviSetting.getInstance(mapContext).isBetaTestEnabled) {
                        changeMapPartsLayout(MapPartsType.MAP_MODE_BETA)
                    } else {
                        changeMapPartsLayout(MapPartsType.MAP_MODE)
                    }
                } else if (road == LibraRoadType.HIGHWAY) {
                    // 高速道路
                    if (NaviSetting.getInstance(mapContext).isBetaTestEnabled) {
                        changeMapPartsLayout(MapPartsType.GUIDE_MODE_BETA)
                    } else {
                        changeMapPartsLayout(MapPartsType.GUIDE_MODE)
                    }
                }
            }

            // Stored even when no layout change happened or the road is neither LOCAL nor HIGHWAY,
            // so the next comparison uses this road.
            lastRoadType = road
        }

        if (targetGuide != null) {
            val guideType = targetGuide.guidePoint.guidePointType
            // Types 1 and 2 are the same two types that passedNearbyViaSpot picks as the current
            // via point or goal. For them the arrow is hidden; any other type moves the arrow to
            // the target's sub-route and link.
            if (guideType == 1 || guideType == 2) {
                routeManager?.setGuidanceGuideArrowFeatureVisible(false)
            } else {
                routeManager?.setGuidanceGuideArrowFreatureTargetIndex(
                    targetGuide.guidePoint.subRouteIndex,
                    targetGuide.guidePoint.linkIndex
                )
                routeManager?.setGuidanceGuideArrowFeatureVisible(true)
            }

            // The zoom level is truncated to an Int, and 0 is used when no map manager is present.
            routeManager?.setPreloadParameter(mapManager?.zoomLevel?.toInt() ?: 0, 13000)
            routeManager?.setStartPreloadIndex(targetGuide.guidePoint.subRouteIndex, targetGuide.guidePoint.linkIndex)

            autoZoomHelper?.updateGuide(targetGuide)
            screenBrightnessHandler?.updateGuide(targetGuide, navigationManager?.lastRouteMatchStatus)
        }
        // With background navigation off, the notification is posted only while
        // isBackgroundNaviActivity is false, so a null navigationManager posts nothing. With it
        // on, the notification is always posted. The fixed id 100000 makes each post replace the
        // previous notification.
        if (!NaviSetting.getInstance(mapContext).isNaviBackgroundNaviEnabled) {
            if (navigationManager?.isBackgroundNaviActivity == false) {
                NotificationManagerCompat.from(mapContext).notify(
                    100000,
                    NavigationNotifier.createNavigationNotification(
                        mapContext,
                        isPauseNavigation(),
                        info
                    )
                )
            }
        } else {
            NotificationManagerCompat.from(mapContext).notify(
                100000,
                NavigationNotifier.createNavigationNotification(
                    mapContext,
                    isPauseNavigation(),
                    info
                )
            )
        }

        guideMarkerHelper?.update(info, false)

        guideDisasterAlert(info)

        suggestRest()

        // 走行ガイド表示更新
        mapPartsManager?.updateGuideView(info)
        // The guide view gets the same info object that was stored in lastLibraGuidanceInfo above.
        updateFrontWideInternal(true)
    }

    /**
     * 災害アラートのガイド
     */
    private fun guideDisasterAlert(info: LibraGuidanceInfo) {
        // Each early return skips the alert silently: following-road navigation, no controller,
        // muted guidance, alerts disabled, no helper before in(), or no alert info.
        if (isDuringFollowRoadNavigation()) {
            return
        }
        if (mapContext?.naviController == null) {
            return
        }
        // ナビゲーション設定での案内ミュート設定時は、案内を再生しない
        if (mapContext?.naviController?.isGuidanceMute() == true) {
            return
        }
        if (mapContext?.naviController?.isDisasterAlertGuidanceEnable() == false) {
            return
        }
        val helper = disasterAlertGuidanceHelper ?: return
        // The helper returns a pair. The first value is the alert to check and speak; the second
        // is passed to the phrase builder and divided by 1000 for analytics.
        val alertInfo = helper.makeDisasterAlertInfo(info) ?: return
        alertInfo.first?.also { disasterAlertInfo ->
            if (helper.canDisasterAlertGuidance(disasterAlertInfo)) {
                val guidance = helper.createGuidancePhrase(
                    mapContext,
                    alertInfo.second,
                    disasterAlertInfo
                )
                // An empty phrase plays nothing and leaves the last-guidance record unchanged, so
                // the same alert can be tried again on a later update.
                if (!TextUtils.isEmpty(guidance)) {
                    navigationManager?.playAnyGuidanceVoice(guidance, 2)
                    helper.updateLastGuidanceInfo(disasterAlertInfo)
                    TruckAnalytics.AlertGuidanceAnalytics.trackDisasterPrevention(alertInfo.second / 1000)
                }
            }
        }
    }

    /**
     * 一定時間走行ごとに休憩を促す
     */
    private fun suggestRest() {
        // Turning the setting off resets the interval, so turning it on again starts a full new
        // cycle.
        val setting = NaviSetting.getInstance(mapContext)
        if (!setting.isNaviSuggestRestGuidanceEnabled) {
            suggestRestStartTime = 0L
            return
        }
        // The timer starts on the first guidance update after a reset, not at navigation start.
        if (suggestRestStartTime == 0L) {
            suggestRestStartTime = System.currentTimeMillis()
        }
        // Elapsed seconds are compared with the cycle length from the setting. Example: cycle
        // 3600, 3,599,999 ms elapsed, gives 3599 and returns; 3,600,000 ms elapsed gives 3600 and
        // goes on.
        if ((System.currentTimeMillis() - suggestRestStartTime) / 1000 < setting.loadNaviSuggestRestCycle()) {
            return
        }
        // The reset means the next interval starts at the next guidance update, and operatingTime
        // counts completed intervals.
        suggestRestStartTime = 0L
        operatingTime++

        val elapsedMessage = String.format("\u30ca\u30d3\u958b\u59cb\u304b\u3089%d\u6642\u9593\u304c\u7d4c\u904e", operatingTime)
        val voiceMessage = if (operatingTime > 1) {
            String.format("%s\u3057\u307e\u3057\u305f \u4f11\u61a9\u3092\u304a\u85a6\u3081\u3057\u307e\u3059", elapsedMessage)
        } else {
            String.format("%s\u3057\u307e\u3057\u305f", elapsedMessage)
        }

        // The toast is shown only with no content page open, no background navigation activity and
        // no car display. The voice plays in both branches.
        val isContentPageShowing = mapContext.mapActivity?.actionHandler?.isContentPageShowing() == true
        if (!isContentPageShowing && navigationManager?.isBackgroundNaviActivity != true && !mapContext.isCarAuto) {
            val view = LayoutInflater.from(mapContext).inflate(R.layout.user_closable_toast_layout, null)
            view.findViewById<TextView>(R.id.user_closable_toast_text).text = elapsedMessage
            val toast = OriginalStyleToast(mapContext.activity, view)
            var marginTop = 0
            // 縦画面ではガイド情報の下に表示する
            if (mapContext.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if ((mapPartsManager?.guideInformationLayoutBottom ?: 0) > 0) {
                    marginTop = (mapPartsManager?.guideInformationLayoutBottom ?: 0) +
                        mapContext.resources.getDimensionPixelSize(R.dimen.suggest_rest_toast_margin)
                }
            }
            toast.show(OriginalStyleToast.Duration.LENGTH_LONG, OriginalStyleToast.Gravity.TOP, marginTop)
            navigationManager?.playAnyGuidanceVoice(voiceMessage, 2)
            return
        }
        navigationManager?.playAnyGuidanceVoice(voiceMessage, 2)
    }

    override fun onNavigationLocationChanged(
        navigationInfo: NavigationEvent,
        didJustUpdatePositionInfo: Boolean
    ) {
        // GPS is counted as found only when the icon state computed for this fix is GPS_SUCCESS.
        myLocationManager?.setIsGpsGot(
            MapMarkerUtils.getImageIconState(navigationInfo.positioningData, didJustUpdatePositionInfo) ==
                MyLocationManager.MyLocationState.GPS_SUCCESS
        )
        // A missing orgGpsData gives -1f, and a NullPointerException gives the other constant. The
        // following let maps -1f to that same constant, so updatePosition receives a single value
        // in both cases, including a real accuracy of exactly -1.
        val angle = try {
            navigationInfo.positioningData.orgGpsData?.accuracy ?: -1f
        } catch (ignore: NullPointerException) {
            -2.1474836E9f
        }.let { if (it == -1f) -2.1474836E9f else it }
        this.navigationLocationInfo = navigationInfo
        myLocationManager?.updatePosition(
            navigationInfo.location,
            navigationInfo.direction.toFloat(),
            angle,
            navigationInfo.positioningData.velocity
        )

        positioningManager?.checkWhileDrivingHandler?.updateVelocity(navigationInfo.positioningData.velocity)

        // The tunnel palette switch applies only in NORMAL or TEST layers with the AUTO palette
        // and off the car display. Elsewhere the palette and navigationManager.isTunnel are left
        // as they are.
        val mapMode = mapSetting?.mapLayerType
        val isNormalMode = mapMode == MapDataType.MapMode.NORMAL || mapMode == MapDataType.MapMode.TEST

        // パレットが自動の場合はトンネル内で夜間表示に切り替える
        if (isNormalMode && mapSetting?.mapPaletteMode == MapDataType.MapPaletteMode.AUTO && mapContext.isCarAuto.not()) {
            val isTunnel = navigationInfo.positioningData.linkType2 == 4 // 4はトンネルの値
            if (isTunnel) {
                mapManager?.setPaletteMode(NTMapDataType.NTDayNightMode.NIGHT)
                navigationManager?.isTunnel = true
            } else {
                // Leaving a tunnel goes back to AUTOMATIC rather than to the saved palette;
                // onEndedNavigation restores the saved one.
                mapManager?.setPaletteMode(NTMapDataType.NTDayNightMode.AUTOMATIC)
                navigationManager?.isTunnel = false
            }
        }

        contentsManager?.notifyLocationChanged(navigationInfo.positioningData)

        // トンネル以外
        if (navigationInfo.positioningData.linkType2 != 4) {
            // Uses the same tunnel test as the palette switch, so in a tunnel no break check is
            // made.
            breakCheckManager?.isBreaking(navigationInfo.location)
        }
    }

    /**
     * Route checks, new-route display and reroutes are handed straight to the navigation or route
     * manager, with no state kept here.
     */
    override fun onRequestRouteCheck(routeRequest: RouteRequest?) {
        navigationManager?.startFindNewRoute(routeRequest)
    }

    override fun onFoundNewRoute(routeSearchResult: RouteSearchResult?, routeDiff: RouteDiff?) {
        routeManager?.showRealTimeNewRouteItem(routeSearchResult, routeDiff)
    }

    override fun onNotFoundNewRoute() {
        routeManager?.clearNewRouteInfoIfNeeds()
    }

    override fun onNewRouteConfirmation(positionInfo: PositionInfo?, status: LibraRouteMatchStatus?) {
        routeManager?.updateNewRouteDisplay(positionInfo, status)
    }

    override fun onRerouteConfirmation(section: NTRouteSection?) {
        navigationManager?.startAutoReroute(section)
    }

    /**
     * The overall-route view is closed and auto zoom cleared before the manager stops, and the
     * listener is passed through unchanged.
     */
    override fun stopNavigation(listener: OnNavigationEndedListener?) {
        if (navigationManager?.overallRouteHandler?.isOverallRouteMode == true) {
            navigationManager?.overallRouteHandler?.hideOverallRoute()
        }
        autoZoomHelper?.clearAutoZoomMode()
        navigationManager?.stopNavigation(listener)
    }

    override fun onStartedNavigation() {
        super.onStartedNavigation()
    }

    override fun onRerouteCompleted(
        route: RouteSearchResult?,
        type: OnNavigationListener.RouteSearchType?
    ) {
        // 経路再探索時の処理
        super.onRerouteCompleted(route, type)

        // 赤信号マークを消す
        markerManager?.removeMarkerType(MapMarkerType.SIGNAL)

        // アラウンドアイコンの経路外検査も再実行する
        aroundIconHelper?.refreshAroundIconRestrictionInfo()

        // 経路成功による災害アラートのガイド中の判定を変更する
        disasterAlertGuidanceHelper?.resetConditionByReroute()
    }

    override fun pauseNavigation() {
        navigationManager?.pauseNavigation()
    }

    /**
     * Resets the rest reminder, plays the via arrival voice when one is pending, then changes to
     * PAUSE_NAVIGATION with a bundle. After that it posts a paused notification, saves "PAUSE" and
     * notifies contents; super runs last.
     */
    override fun onPauseNavigation() {
        // 休憩を促す条件の初期化
        suggestRestStartTime = 0
        operatingTime = 0

        autoZoomHelper?.clearAutoZoomMode()

        // The arrival voice needs the flag, a controller and guidance not muted. It clears pending
        // guidance before playing.
        if (arrivedViaDestinationDuringPausing && mapContext.naviController != null && mapContext.naviController?.isGuidanceMute() != true) {
            // 経由地到着の音声案内
            mapContext.navigationManager?.clearGuidance()
            mapContext.navigationManager?.playAnyGuidanceVoice(
                mapContext.getString(R.string.navigation_via_destination_arrived_voice),
                5
            )
            // 次の目的地が無い場合はフラグを戻す
            if (nextDestinationForBundling == null) {
                // Clearing this before the bundle is built makes showViaDestinationParts false
                // when no next destination exists. Example: arrival with a next spot sends true
                // and keeps the flag; arrival without one sends false.
                arrivedViaDestinationDuringPausing = false
            }
        }

        // The spots are the ones kept by arrivedViaDestination and may be null when the pause
        // screen was shown directly.
        val bundle = Bundle().apply {
            putBoolean("showViaDestinationParts", arrivedViaDestinationDuringPausing)
            putSerializable("arrivedDestinationSpot", arrivedDestinationForBundling)
            putSerializable("nextDestinationSpot", nextDestinationForBundling)
        }
        changeState(
            MapStateType.PAUSE_NAVIGATION,
            bundle
        )

        // Passing true marks the notification as paused; lastLibraGuidanceInfo can be null if no
        // guidance update came yet.
        NotificationManagerCompat.from(mapContext).notify(
            100000,
            NavigationNotifier.createNavigationNotification(mapContext, true, lastLibraGuidanceInfo)
        )

        mapSetting?.saveNaviStatusString("PAUSE")

        contentsManager?.notifyPauseNavigation()

        super.onPauseNavigation()
    }

    override fun setNewRoute(routeSearchResult: RouteSearchResult?) {
        navigationManager?.setNewRoute(routeSearchResult)
    }

    /**
     * Clears the rest reminder, dialogs, markers, overall route, stored route section and auto
     * zoom, then moves to TRACKING_MAP. It saves "TRACKING", restores the palette from the
     * setting, drops the last guidance and notifies contents.
     */
    override fun onEndedNavigation(route: RouteSearchResult, reason: Int) {
        suggestRestStartTime = 0
        operatingTime = 0

        dialogManager?.apply {
            closeDialog(MapDialogType.NAVIGATION_SETTING)
            closeDialog(MapDialogType.ROUTE_SIDE_SEARCH_PAUSE_CONFIRM)
        }

        markerManager?.removeMarkerType(MapMarkerType.SIGNAL)
        markerManager?.removeMarkerType(MapMarkerType.STOP)

        // 全体経路表示を閉じる
        if (navigationManager?.overallRouteHandler?.isOverallRouteMode == true) {
            navigationManager?.overallRouteHandler?.hideOverallRoute()
        }

        navigationManager?.deleteRestorationRouteSection()

        autoZoomHelper?.clearAutoZoomMode()

        changeState(MapStateType.TRACKING_MAP)
        mapSetting?.saveNaviStatusString("TRACKING")

        // パレットを設定値に戻す
        mapManager?.setPaletteMode(mapSetting?.mapPaletteMode?.dayNightMode)
        lastLibraGuidanceInfo = null

        contentsManager?.notifyEndedNavigation()

        val setting = NaviSetting.getInstance(mapContext)
        // ベータ版ナビの意見募集ダイアログ
        if (setting.isBetaTestInduceOpinionDialogShow) {
            if (setting.isBetaTestEnabled || contentsManager?.onStartedNavigationBetaModeState == true) {
                mapContext?.mapActivity?.dialogActionHandler?.showComposeDialog {
                    ComponentSingleButtonDialog(
                        titleRes = R.string.navi_beta_induce_opinion_dialog_title,
                        titleMaxLines = 2,
                        message = if (setting.isBetaTestEnabled) {
                            mapContext.resources.getString(
                                R.string.navi_beta_induce_opinion_dialog_message_for_ended_navigation
                            )
                        } else {
                            mapContext.resources.getString(
                                R.string.navi_beta_induce_opinion_dialog_message_for_change_setting
                            )
                        },
                        mainButtonRes = R.string.navi_beta_induce_opinion_dialog_positive_button,
                        optionButtonRes = R.string.common_text_cancel,
                        onDismiss = {
                            mapContext?.mapActivity?.dialogActionHandler?.dismissComposeDialog()
                        },
                        onClickMainButton = {
                            TruckAnalytics.BetaNaviTestAnalytics.sendOpinionTap(
                                StringUtils.getSimpleClassName(javaClass.name),
                                setting.getBetaTestNavigationEndedCount
                            )
                            val urlBuilder: PagedUrlBuilder = BetaNaviOpinionWebViewUrlBuilder(
                                mapContext
                            )
                            mapContext?.mapActivity?.actionHandler?.showWebViewPage(urlBuilder.buildUrl().toString())
                        },
                        onClickOptionButton = {
                            mapContext?.mapActivity?.dialogActionHandler?.dismissComposeDialog()
                        }
                    )
                }
                setting.saveBetaTestInduceOpinionDialogShowState(false)
            }
        }
        // super runs after the state has already changed to TRACKING_MAP.
        super.onEndedNavigation(route, reason)
    }

    /**
     * Remembers the applied type so a later in() can restore a guide layout instead of falling
     * back to map mode.
     */
    override fun changeMapPartsLayout(mapPartsType: MapPartsType?) {
        super.changeMapPartsLayout(mapPartsType)

        lastMapPartsType = mapPartsType
    }

    /**
     * Finds the first guide point of type 1 or 2 in the NORMAL group. It then either speaks the
     * auto-skip text and reroutes without the next via point, or speaks a summary and shows a skip
     * confirmation.
     */
    override fun passedNearbyViaSpot(info: LibraGuidanceInfo, isAutoSkipPassedNearbyViaSpotEnabled: Boolean) {

        // 現在案内中の経由地・目的地
        val nextShownGuide = run {
            // Walks NORMAL group positions in order. A negative index or a missing point ends the
            // search with null, and the first type 1 or 2 point wins.
            for (i in 0 until info.guidePointCount) {
                val index = info.getIndexOf(GpGroup.NORMAL, i)
                if (index < 0) {
                    return@run null
                }
                val guidePoint = info.getGuidePoint(index) ?: return@run null
                if (guidePoint.guidePoint.guidePointType == 2 || guidePoint.guidePoint.guidePointType == 1) {
                    return@run guidePoint
                }
            }
            return@run null
        }

        // A null guide counts as not a via point, so the goal wording is not used either, since
        // both messages become empty.
        val isViaPoint = nextShownGuide != null && RouteSectionUtil.isViaPoint(nextShownGuide.spotName)

        // 案内テキスト
        val naviTextSummaryMessage = when {
            nextShownGuide == null -> ""

            isViaPoint -> mapContext.resources?.getString(
                R.string.navigation_skip_passed_nearby_via_spot_tts, mapContext.resources.getString(
                    R.string.common_via
                )
            ) ?: ""

            else -> mapContext.resources?.getString(
                R.string.navigation_skip_passed_nearby_via_spot_tts, mapContext.resources.getString(
                    R.string.common_goal
                )
            ) ?: ""
        }

        // 音声案内サマリ
        val ttsMessage = when {
            nextShownGuide == null -> ""

            isViaPoint -> mapContext.resources.getString(
                R.string.navigation_skip_passed_nearby_via_spot_auto_skip_tts,
                mapContext.resources.getString(R.string.common_via),
                mapContext.resources.getString(R.string.common_via)
            )

            else -> mapContext.resources.getString(
                R.string.navigation_skip_passed_nearby_via_spot_auto_skip_tts,
                mapContext.resources.getString(R.string.common_goal),
                mapContext.resources.getString(R.string.common_goal)
            )
        }

        // Auto skip speaks, reroutes without the next via point and logs AUTO_SKIP. Otherwise
        // nothing is rerouted until the user answers the confirmation.
        if (isAutoSkipPassedNearbyViaSpotEnabled) {
            // 自動スキップ時の処理
            // 音声をそのまま案内
            navigationManager?.playAnyGuidanceVoice(ttsMessage, 2)
            // 次の経由地を除いて再探索
            navigationManager?.startRemoveNextViaReroute(true)

            // 接近時自動スキップ実行（ボタンタップなし）
            TruckAnalytics.MapAnalytics.logSkipPassedNearbyVia(SkipPassedNearbyViaAction.AUTO_SKIP)
        } else {
            // 自動スキップ設定OFF時の動き
            navigationManager?.playAnyGuidanceVoice(naviTextSummaryMessage, 2)
            mapPartsManager?.showSkipPassedNearbyViaSpotConfirm(isViaPoint)
        }
    }
}
