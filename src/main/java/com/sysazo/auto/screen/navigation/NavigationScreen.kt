/*
 * Runs a car-app map screen during route guidance. It reacts to callbacks from the base screen,
 * such as search results, guidance and positioning updates, connection and network changes and
 * lifecycle events, by pushing other screens or redrawing. Three action-strip buttons are built
 * once and handed to a NavigationTemplateBuilder, which also receives guidance updates and parts
 * types and builds the template on each redraw. The fields tracking, hasCustomNaviParts and
 * routeGuide carry state from these callbacks to onGetTemplate and to the screen pushed on a
 * network change. Button clicks reach screen changes through the NavigationEventUiModel lambdas.
 */
package com.sysazo.auto.screen.navigation

import app.action.ActionStripHelper
import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.Template
import androidx.lifecycle.LifecycleOwner
import app.jalvitia.SkipPassedNearbyViaScreen
import com.sysazo.auto.data.NaviPartsType
import com.sysazo.auto.manager.AutoManager
import com.sysazo.auto.navigation.NavigationEventUiModel
import com.sysazo.auto.navigation.NavigationTemplateBuilder
import com.sysazo.auto.screen.BaseAutoScreen
import com.sysazo.auto.screen.realtime.RealTimeRerouteScreen
import com.sysazo.components.positioning.location.NTPositioningData
import com.sysazo.components.routesearch.route.NTRouteSpot
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.AndroidAutoMenuButtonType
import com.sysazo.libra.search.RouteDiff
import com.sysazo.libra.search.RouteSearchResult
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapHelper
import com.sysazo.util.MemberUtils
import app.auto.dialog.RerouteFailedScreen
import app.guidance.GuideIconInfo
import app.guidance.GuidePointInfo
import app.guidance.GuidanceNavigator
import app.auto.setup.MemberRegistrationScreen
import app.menu.SettingsScreen

class NavigationScreen(
    carContext: CarContext,
    private val manager: AutoManager
) : BaseAutoScreen(carContext, manager) {

    /**
     * Selects the template kind in onGetTemplate. It is set from the map manager on show, from
     * onTrackingChange, and to the inverse of the connection flag in onConnectionChange.
     */
    private var tracking = false
    /**
     * True while the last parts type seen was not DEFAULT. Each new type is compared against it so
     * that only a flip causes a redraw.
     */
    private var hasCustomNaviParts = false
    /**
     * Nearest guide point from the latest guidance update, null until onGuideInfo first runs. It
     * is handed to the screen pushed on a network change.
     */
    private var routeGuide: GuidePointInfo? = null

    /**
     * Each click lambda passes this screen to a private handler, which also reports the press to
     * analytics.
     */
    private val searchAction: Action =
        ActionStripHelper.buildAction(
            carContext,
            GuideIconInfo(
                iconResId = R.drawable.auto_map_search,
                onClick = { onSearchClicked(carContext, this) }
            )
        )

    private val settingAction: Action =
        ActionStripHelper.buildAction(
            carContext,
            GuideIconInfo(
                iconResId = R.drawable.auto_map_setting,
                onClick = { onSettingClicked(this) }
            )
        )

    private val roadTypeAction: Action =
        ActionStripHelper.buildAction(
            carContext,
            GuideIconInfo(
                iconResId = R.drawable.auto_map_change_road_type,
                onClick = { onChangeRoadTypeClicked(this) }
            )
        )

    /**
     * update redraws, showMenu pops back to the root screen, and showSetting pushes the settings
     * screen through onMenuRequested and openMenuScreen.
     */
    private val eventUiModel =
        NavigationEventUiModel(
            update = { invalidateSafely() },
            showMenu = { popToRoot() },
            showSetting = { onMenuRequested(this) }
        )

    private val templateBuilder = NavigationTemplateBuilder(carContext, manager, eventUiModel)

    /**
     * This must run after the actions and the builder exist, which the property order above
     * ensures.
     */
    init {
        templateBuilder.setMidAction(searchAction)
        templateBuilder.setLastAction(settingAction)
        templateBuilder.setExtraAction(roadTypeAction)
    }

    private fun onMenuRequested(screen: NavigationScreen) {
        screen.openMenuScreen()
    }

    private fun onChangeRoadTypeClicked(screen: NavigationScreen) {
        screen.manager.mapContext?.mapStateController?.changeRoadType()
        TruckAnalytics.AndroidAutoAnalytics.sendMenuButton(AndroidAutoMenuButtonType.CHANGE_ROAD)
    }

    private fun onSearchClicked(carContext: CarContext, screen: NavigationScreen) {
        // Users who are not Pro Plus get the registration screen and no analytics event. All
        // others go through showMenu, which pops to the root screen.
        if (!MemberUtils.isTruckProPlus(carContext.applicationContext)) {
            screen.pushScreen(MemberRegistrationScreen.create(carContext, screen.manager))
            return
        }
        screen.eventUiModel.showMenu.invoke(Unit)
        TruckAnalytics.AndroidAutoAnalytics.sendMenuButton(AndroidAutoMenuButtonType.MENU)
    }

    private fun onSettingClicked(screen: NavigationScreen) {
        screen.eventUiModel.showSetting.invoke(Unit)
        TruckAnalytics.AndroidAutoAnalytics.sendMenuButton(AndroidAutoMenuButtonType.SETTING)
    }

    private fun openMenuScreen() {
        pushScreen(SettingsScreen.create(carContext, manager))
    }

    override fun startRouteSearch(startSpot: NTRouteSpot?, endSpot: NTRouteSpot?) {
        // Once the base class has started the search, a pending screen is pushed on top.
        super.startRouteSearch(startSpot, endSpot)
        pushPendingScreen()
    }

    override fun onSearchResult(searchResult: RouteSearchResult?, routeDiff: RouteDiff?) {
        super.onSearchResult(searchResult, routeDiff)
        // Results that arrive while the screen is not resumed push no screen, though the base
        // class has still handled them.
        if (isResumed()) {
            pushScreen(RealTimeRerouteScreen.create(manager, carContext))
        }
    }

    override fun onGuideInfo(guideInfo: GuidanceNavigator) {
        super.onGuideInfo(guideInfo)
        // The builder gets every update, while routeGuide keeps only the point from the latest
        // one.
        templateBuilder.updateNavigation(guideInfo)
        routeGuide = guideInfo.findNearestPoint()
    }

    override fun onPositioningUpdate(data: NTPositioningData?) {
        super.onPositioningUpdate(data)
        // On every positioning update while not navigating or while paused, the parts fall back to
        // DEFAULT. With a null navigationManager both comparisons are false, so nothing changes.
        if (
            manager.navigationManager?.isDuringNavigation == false
            || manager.navigationManager?.isPauseNavigation == true
        ) {
            onNaviPartsChange(NaviPartsType.DEFAULT)
        }
    }

    override fun onNaviPartsChange(naviPartsType: NaviPartsType) {
        super.onNaviPartsChange(naviPartsType)
        val customParts = naviPartsType != NaviPartsType.DEFAULT
        // Only a switch between DEFAULT and non-DEFAULT parts triggers a redraw. Moving from one
        // custom type to another does not, but setPartsType still receives every type.
        if (hasCustomNaviParts != customParts) {
            hasCustomNaviParts = customParts
            invalidateSafely()
        }
        templateBuilder.setPartsType(naviPartsType)
    }

    override fun onNavigationEnd() {
        super.onNavigationEnd()
        // Every end of navigation pushes the reroute-failed screen after the base handling.
        pushScreen(RerouteFailedScreen.create(manager, carContext))
    }

    override fun onScreenPause(owner: LifecycleOwner) {
        super.onScreenPause(owner)
        // Follow-road navigation is stopped here and refreshed again in onScreenResume.
        manager.navigationManager?.stopFollowRoadNavigation()
    }

    override fun onScreenResume(owner: LifecycleOwner) {
        super.onScreenResume(owner)
        // The pending screen is pushed only when navigation is both paused and running. A null
        // navigationManager skips it, but the refresh below still runs through a safe call.
        if (
            manager.navigationManager?.isPauseNavigation == true
            && manager.navigationManager?.isDuringNavigation == true
        ) {
            pushPendingScreen()
        }
        manager.navigationManager?.refreshFollowRoadNavigation()
    }

    override fun onScreenShow(owner: LifecycleOwner) {
        super.onScreenShow(owner)
        // A null map manager gives false, so the navigation template is built.
        tracking = manager.mapManager?.isTracking ?: false

        // Each time the screen is shown, the display mode is reset to DEFAULT if a map context
        // exists.
        manager.mapContext?.let {
            MapHelper(it).setMapDisplayMode(MapDisplayMode.DEFAULT)
        }
    }

    override fun onConnectionChange(connected: Boolean) {
        super.onConnectionChange(connected)
        // Connected gives tracking false and the navigation template, while disconnected gives the
        // guidance template. The redraw applies the change at once.
        tracking = !connected
        invalidateSafely()
    }

    override fun onNetworkStateChange(networkConnected: Boolean) {
        super.onNetworkStateChange(networkConnected)
        // This runs only while resumed. It passes the new network flag and the last stored
        // routeGuide, which may be null.
        if (isResumed()) {
            pushScreen(
                SkipPassedNearbyViaScreen.createScreen(
                    manager,
                    carContext,
                    networkConnected,
                    routeGuide
                )
            )
        }
    }

    override fun onGetTemplate(): Template {
        val actionStrip = buildActionStrip()
        // A false tracking flag builds the navigation template and a true one the tracking
        // template, which follows the vehicle with the guidance. Both get the same action strip
        // and the custom-parts flag.
        return if (!tracking) {
            templateBuilder.createTemplate(actionStrip, hasCustomNaviParts)
        } else {
            templateBuilder.createGuidanceTemplate(actionStrip, hasCustomNaviParts)
        }
    }

    override fun onTrackingChange(isTracking: Boolean) {
        super.onTrackingChange(isTracking)
        // Nothing is invalidated here, so the new value takes effect on the next redraw.
        tracking = isTracking
    }

    override fun isContentMapEnabled(): Boolean {
        return true
    }

    companion object {
        /**
         * The screen is returned typed as the base Screen.
         */
        fun create(context: CarContext, autoManager: AutoManager): Screen =
            NavigationScreen(context, autoManager)
    }
}
