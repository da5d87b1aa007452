/*
 * Prepares, runs and presents route searches for the car display. prepareRouteSearch validates the
 * stored start and via points, the vehicle and interchange settings and any log route, then stores
 * the built search parameter. researchRoute reuses that parameter, refreshing the arrival point
 * cache before asking the navigation helper to search. Results return through
 * handleRouteSearchComplete, which drops responses with another tag, sorts the rest into
 * routeResults and draws them, after which selectRoute, showOverallRoute and startNavigation act
 * on them. The searching flag is set on start and cleared by the cancel, error and failure
 * handlers and by a matching completion; prepareRouteSearch refuses while it is set.
 */
package com.sysazo.auto.manager.map

import android.content.Context
import android.graphics.Rect
import android.widget.Toast
import app.action.ActionStripHelper
import app.guidance.MapEvent
import app.guidance.MapMargin
import app.mapcontrol.AutoMapContext
import disaster.alert.DisasterAlertRepository
import com.sysazo.consts.route.RoutePointType.START
import com.sysazo.consts.route.RoutePointType.VIA_1
import com.sysazo.consts.route.TimeBasis
import com.sysazo.contents.action.arrivalpoint.ArrivalPointCacheManager
import com.sysazo.contents.action.commonlog.AppProfileLogUtils
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType.NO_SETTING
import com.sysazo.contents.data.internal.route.RouteSearchParameter
import com.sysazo.contents.data.internal.route.RouteSearchUtils
import com.sysazo.contents.data.internal.route.RouteSearchUtils.LogRouteStatus
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.contents.data.internal.route.point.RoutePointCreator
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.helper.contents.RouteDetailDataHelper
import com.sysazo.map.helper.type.RouteResultData
import com.sysazo.map.helper.util.RouteSectionUtil
import com.sysazo.map.manager.RouteSearchManager
import com.sysazo.map.route.search.RouteInfo
import com.sysazo.util.MemberUtils
import com.sysazo.util.OfflineUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import route.settings.RouteSettings
import routecheck.RouteCheckResult
import java.util.Calendar

/**
 * Manager to handle route search processing.
 *
 * @param mapContext Map context.
 */
class AutoRouteSearchManager(val mapContext: AutoMapContext) : RouteSearchManager(mapContext) {
    /**
     * Nullable; with no data manager the vehicle and log route checks are skipped and
     * prepareRouteSearch returns the missing goal error.
     */
    private val appDataManager = mapContext.application?.appDataManager

    /**
     * Holds the latest results sorted by priority, then by identifier depth2; indexes given to
     * selectRoute and isRouteSelected refer to this order.
     */
    private val routeResults = ArrayList<RouteResultData>()
    /**
     * navigationHelper runs searches and navigation, while the separate resultHelper draws,
     * selects and clears result routes.
     */
    private val navigationHelper = MapRouteHelper(mapContext)
    private var searching = false
    /**
     * Replaced only when prepareRouteSearch returns Ok; researchRoute does nothing until it
     * exists.
     */
    var routeSearchParameter: RouteSearchParameter? = null
        private set
    private val resultHelper = MapRouteHelper(mapContext)

    fun clearRoute() {
        resultHelper.clearRoute()
    }

    /**
     * The search itself starts only from the cache's completion, or from its error when offline;
     * the existing route is deleted first.
     */
    fun researchRoute() {
        routeSearchParameter ?: return
        resultHelper.deleteRoute()
        ArrivalPointCacheManager.getInstanceOrCreate()?.update(mapContext, routeSearchParameter?.viaRoutePoint, object : ArrivalPointCacheManager.CacheListener {
            override fun onStart() {
                mapContext.routeSearchManager?.onRouteSearchStart()
                AppProfileLogUtils.logRouteSearchStart(mapContext)
            }

            override fun onError() {
                // Offline, a cache error still lets the search run with the stored parameter;
                // online it is reported as a search error.
                if (OfflineUtils.isOfflineMode(mapContext.context)) {
                    navigationHelper.searchRoute(routeSearchParameter)
                } else {
                    mapContext.routeSearchManager?.onRouteSearchError()
                }
            }

            override fun onCancel() {
                mapContext.routeSearchManager?.onRouteSearchCancel()
            }

            override fun onComplete(result: Int) {
                // The toast appears before the search starts whenever the parameter has max speed
                // filtering on.
                toastMaxSpeedFilter(mapContext, routeSearchParameter?.isFilteredMaxSpeed ?: false)
                navigationHelper.searchRoute(routeSearchParameter)
            }
        })
    }

    fun onRouteSearchStart() {
        routeResults.clear()
        searching = true
    }

    fun handleRouteSearchComplete(routeInfo: RouteInfo) {
        val routeResultDataList = RouteDetailDataHelper(mapContext, routeInfo).createRouteResultDataList()
        // Results for any tag other than the stored parameter's are dropped, leaving searching
        // unchanged, so an older response cannot replace newer results.
        if (mapContext.routeSearchManager?.routeSearchParameter?.routeSearchTag != routeInfo.getRouteSearchTag()) {
            return
        }

        // Non-Pro members with no results get only the map loaded event; Pro members fall through
        // and receive a results event even for an empty list.
        if (!MemberUtils.isTruckPro(mapContext) && routeResultDataList.isEmpty()) {
            searching = false
            mapContext.autoManager.sendEvent(MapEvent.MapLoadedEvent)
            return
        }

        searching = false
        routeResults.clear()
        // Example: priorities 2, 1, 1 with depth2 values 0, 5, 3 are ordered (1,3), (1,5), (2,0).
        routeResults += routeResultDataList.sortedWith(compareBy<RouteResultData>({ it.priority }, { it.identifier.depth2 }))
        showRouteResultItems()
        mapContext.autoManager.sendEvent(MapEvent.RouteResultsEvent(routeResults))
        DisasterAlertRepository.ensureLoaded(mapContext)
    }

    fun removeRouteResultItem() {
        resultHelper.removeRouteResultItem()
    }

    fun clearRouteResults() {
        routeResults.clear()
    }

    /**
     * Cancels both stages a search can be in: pending arrival point cache requests and the
     * helper's route search.
     */
    fun cancelRouteSearch2() {
        ArrivalPointCacheManager.getInstanceOrCreate()?.cancelRequests()
        navigationHelper.cancelSearchRoute()
    }

    fun hasRouteResults(): Boolean {
        return routeResults.isNotEmpty()
    }

    fun isRouteSelected(routeIndex: Int): Boolean {
        // Throws IndexOutOfBoundsException for an index outside routeResults, unlike selectRoute,
        // which ignores it.
        return resultHelper.isRouteSelected(routeResults[routeIndex].identifier)
    }

    fun selectRoute(index: Int) {
        if (index >= routeResults.size) return
        val identifier = routeResults[index].identifier
        // Map drawing runs on the main dispatcher in a new scope; when the helper lacks data for
        // the identifier, the route is cleared instead of selected.
        CoroutineScope(Dispatchers.Main).launch {
            if (resultHelper.hasRouteData(identifier)) {
                resultHelper.setRouteResultMarkerVisible(true, true)
                resultHelper.selectRoute(identifier)
                resultHelper.selectRouteResultPriority(identifier)
                resultHelper.setPointDeleteMarkerVisible(false)
            } else {
                resultHelper.setRouteResultMarkerVisible(true, false)
                resultHelper.clearRoute()
            }
        }
    }

    fun startNavigation() {
        navigationHelper.startNavigation()
        // The via point count, or 0 without a data manager, goes with the navigation start
        // analytics event.
        val botPointNum = appDataManager?.routePoint?.getViaPoints(mMapContext)?.size ?: 0
        TruckAnalytics.AndroidAutoAnalytics.sendNaviStart(botPointNum)
    }

    fun stopNavigation(onNavigationEnded: () -> Unit) {
        navigationHelper.stopNavigation(NavigationEndedCallback(onNavigationEnded))
    }

    fun isNavigatingOrShowingRoute(): Boolean {
        return navigationHelper.isDuringNavigation() || navigationHelper.isShowingRoute()
    }

    fun showOverallRoute() {
        // Runs only when the helper holds a route for the stored tag; an unknown visible area
        // becomes an empty Rect, so margins come from map size and padding alone.
        if (!resultHelper.hasRoute(routeSearchParameter?.routeSearchTag)) return
        val mapRect = mapContext.mapManager?.visibleArea ?: Rect()
        resultHelper.showCurrentOverallRoute(computeContentsMargin(mapRect).toContentsMargin())
    }

    fun onRouteSearchCancel() {
        searching = false
        // Cancel sends the unloaded event, whereas error and failure send the loaded event.
        mapContext.autoManager.sendEvent(MapEvent.MapUnloadedEvent)
    }

    /**
     * Checks run in order, each returning early: Busy, missing vehicle for premium members, no
     * goal, an interchange setting on the last via, parameter check errors, log route confirm or
     * offline error, and offline interchange searches. Passing false for checkLogRoute skips the
     * log route comparison.
     */
    fun prepareRouteSearch(checkLogRoute: Boolean = true): RouteCheckResult {
        if (searching) return RouteCheckResult.Busy
        appDataManager?.let {
            if (it.isPremiumMember && UserDataDBAccessor.getInstance(mapContext).trucks == null) {
                return RouteCheckResult.Error(R.string.auto_route_search_no_vehicle_setting_exists)
            }
        }

        val viaPoints = appDataManager?.routePoint?.getViaPoints(mMapContext)
        if (viaPoints.isNullOrEmpty()) {
            return RouteCheckResult.Error(R.string.route_search_no_setting_point_goal)
        }

        var hasHighwaySettings = false
        // Each target via has its individual priority reset; any interchange setting requires the
        // last via point, the goal, to have none.
        RouteSectionUtil.getTargetViaList(viaPoints).forEach {
            it.individualSearchPriority = null
            if (it.settingType != NO_SETTING) {
                hasHighwaySettings = true
                if (viaPoints.last().settingType != NO_SETTING) {
                    return RouteCheckResult.Error(R.string.route_search_setting_no_setting_goal_at_last)
                }
            }
        }

        // When interchange settings apply without a log route, this builder is replaced after
        // priorities are assigned and saved, so the rebuild reads the updated via list.
        var builder = createRouteSearchBuilder(hasHighwaySettings)
        val checkResult = RouteSearchUtils.checkRouteSearchParam(builder)
        // Only an Error result stops preparation; any other check result continues.
        when (checkResult) {
            is RouteCheckResult.Error -> return RouteCheckResult.Error(checkResult.messageId)
            else -> {
            }
        }

        // Stays null when there is no data manager or log route item; otherwise each log spot
        // becomes a MasterViaPoint.
        var logRouteVias: ArrayList<MasterViaPoint>? = null
        if (appDataManager != null) {
            val logRouteItem = appDataManager.logRouteItem
            if (logRouteItem != null) {
                logRouteVias = ArrayList<MasterViaPoint>().apply {
                    addAll(logRouteItem.spotList.map { MasterViaPoint(RoutePointCreator.create(it)) })
                }
                val startPoint = appDataManager.routePoint.getRoutePoint(mapContext, START) as IRoutePoint
                // The current route is compared including its start point
                val routeViaList = appDataManager.routePoint.getViaPoints(mapContext)
                routeViaList.add(0, MasterViaPoint(startPoint))

                if (checkLogRoute) {
                    // UPDATED asks the caller to confirm and OFFLINE blocks the search; any other
                    // status continues.
                    when (RouteSearchUtils.validateLogRouteSetting(mapContext, logRouteVias, routeViaList)) {
                        LogRouteStatus.UPDATED -> return RouteCheckResult.Confirm(R.string.auto_route_search_log_change_confirm_message)
                        LogRouteStatus.OFFLINE -> return RouteCheckResult.Error(R.string.route_search_top_log_route_search_can_not_use_offline)
                        else -> {
                        }
                    }
                }
            }
        }

        // Priorities are assigned only when no log route vias exist, and such a search is refused
        // while offline.
        if (hasHighwaySettings && logRouteVias.isNullOrEmpty()) {
            if (OfflineUtils.isOfflineMode(mapContext.context)) {
                return RouteCheckResult.Error(R.string.route_search_top_offline_ic_route_search_prohibition_for_auto_message)
            }

            RouteSettings.assignSearchPriorities(viaPoints)
            appDataManager?.routePoint?.setRoutePoint(mapContext, VIA_1, viaPoints)
            builder = createRouteSearchBuilder(true)
        }

        routeSearchParameter = builder.build(mapContext)
        return RouteCheckResult.Ok
    }

    private fun toastMaxSpeedFilter(context: Context?, isFilteredMaxSpeed: Boolean) {
        // A null context skips the toast.
        context ?: return
        if (isFilteredMaxSpeed) {
            Toast.makeText(context, R.string.setting_navi_route_condition_max_speed_filtering_message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Clears every stored point, then sets the current location as START and the given point as
     * VIA_1.
     */
    fun setRoutePointsForSearch(routPoint: IRoutePoint) {
        appDataManager?.routePoint?.clearCompletely(mapContext)
        appDataManager?.routePoint?.setRoutePoint(mapContext.applicationContext, START, RoutePointCreator.createMyLocation(mapContext.applicationContext))
        appDataManager?.routePoint?.setRoutePoint(mapContext.applicationContext, VIA_1, routPoint)
    }

    /**
     * Uses the current time as departure. Points are read from storage on each call; a VIA_1 value
     * that is not an ArrayList becomes null through the safe cast.
     */
    private fun createRouteSearchBuilder(withInterchangeSettings: Boolean): RouteSearchParameter.Builder {
        val dateTime = Calendar.getInstance().time
        return RouteSearchUtils.createRouteSearchParameterBuilder(
                mapContext.context,
                appDataManager?.routePoint?.getRoutePoint(mapContext.context, START) as? IRoutePoint,
                appDataManager?.routePoint?.getRoutePoint(mapContext.context, VIA_1) as? ArrayList<MasterViaPoint>,
                dateTime,
                TimeBasis.DEPARTURE,
                appDataManager,
                withInterchangeSettings)
    }

    fun showRouteResultItems() {
        // With no results, nothing is drawn.
        if (routeResults.isNotEmpty()) RouteSearchUtils.showRouteResultItem(mapContext, resultHelper, routeResults)
    }

    fun onRouteSearchFailure() {
        searching = false
        mapContext.autoManager.sendEvent(MapEvent.MapLoadedEvent)
    }

    fun onRouteSearchError() {
        searching = false
        mapContext.autoManager.sendEvent(MapEvent.MapLoadedEvent)
    }

    /**
     * Top and left are the visible area offsets; right and bottom are the gaps from its edges to
     * the map size, clamped at 0. Each side then adds the action strip padding. Example: map width
     * 1000, visible right 800 and right padding 16 give 216.
     */
    private fun computeContentsMargin(mapRect: Rect): MapMargin {
        val boundsMargin = ActionStripHelper.getMapPadding(mapContext.context)

        val maxWidth = mapContext.mapManager?.mapWidth ?: 0
        val maxHeight = mapContext.mapManager?.mapHeight ?: 0

        val mapMargin = MapMargin(
                mapRect.top + boundsMargin.top,
                mapRect.left + boundsMargin.left,
                ((maxWidth.toFloat() - mapRect.right).takeIf { it >= 0 } ?: 0f) + boundsMargin.right,
                ((maxHeight.toFloat() - mapRect.bottom).takeIf { it >= 0 } ?: 0f) + boundsMargin.bottom
        )

        return mapMargin
    }
}
