package com.sysazo.navi.manager

import com.sysazo.components.routesearch.search.NTRouteSection
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.libra.search.RouteSearchResult
import com.sysazo.libra.search.RouteSectionSearchRequest
import com.sysazo.navi.external.OnNavigationListener
import logging.AppLog

/**
 * Callback notified of route search results.
 *
 * @constructor
 * Generate an instance.
 *
 * @param searchRouteSection Section object.
 * @param navigationListener Navigation listener.
 * @param manager Instance.
 * @param rerouteListener Reroute listener.
 */
internal class RerouteSectionRequest(
        private val searchRouteSection: NTRouteSection,
        private val navigationListener: OnNavigationListener?,
        private val manager: LibraManager,
        private val rerouteListener: LibraManager.OnRerouteResultListener?) : RouteSectionSearchRequest(searchRouteSection) {

    /**
     * Called to notify the start of route search.
     *
     * @param section Section object.
     */
    override fun onStartedRouteSearch(section: NTRouteSection) {
        AppLog.log("onStartedRouteSearch() called: section = [%s]", section)
        // The navigation listener is told before the reroute listener. The search type is looked
        // up from the section each time.
        navigationListener?.onRerouteStart(manager.findRouteSearchType(section), section)
        rerouteListener?.onRerouteStart()
    }

    /**
     * Called to notify that route search failed.
     *
     * @param section Section object.
     * @param errorCode Error code.
     */
    override fun onFailedRouteSearch(section: NTRouteSection, errorCode: Int) {
        AppLog.log("onFailedRouteSearch() called: section = [%s], error = [%s]", section, errorCode)
        // The change-road-type flag is cleared only for that search type, both here and after an
        // accepted result.
        if (manager.findRouteSearchType(section) === OnNavigationListener.RouteSearchType.CHANGE_ROAD_TYPE_REROUTE) {
            manager._isRunningChangeRoadType = false
        }
        navigationListener?.onRerouteFailed(manager.findRouteSearchType(section), section, errorCode, false)
        rerouteListener?.onRerouteFailed()
    }

    /**
     * Called to notify the route search result.
     *
     * @param route Route search result.
     */
    override fun onCompletedRouteSearch(route: RouteSearchResult) {
        AppLog.log("onCompletedRouteSearch() called: route = [%s]", route)
        // This section comes from the result, while the listener check below uses the requested
        // section.
        val section: NTRouteSection = route.section
        // A false return discards the result: the flag stays set, no reroute or callback follows,
        // and nothing is logged to analytics. A null listener counts as accepting.
        if (navigationListener != null && !navigationListener.onRerouteSearchSuccess(searchRouteSection, route)) {
            return
        }

        if (manager.findRouteSearchType(section) === OnNavigationListener.RouteSearchType.CHANGE_ROAD_TYPE_REROUTE) {
            manager._isRunningChangeRoadType = false
        }
        // If navigation is no longer running, the route is not applied and both listeners receive
        // a failure instead.
        if (!manager.isDuringNavigation()) {
            navigationListener?.onRerouteFailed(
                    manager.findRouteSearchType(section),
                    section,
                    1003,
                    false
            )
            rerouteListener?.onRerouteFailed()
        } else {
            manager.reroute(route)
            rerouteListener?.onRerouteCompleted()
        }
        // A null tag is logged as an empty search type.
        val routeSearchType: String = if (section.getTag() != null) section.getTag().toString() else ""
        TruckAnalytics.NavigationLogger.logRerouted(routeSearchType)
        TruckAnalytics.trackNearClosedRoute(route, routeSearchType)
        // The closed-route comparison needs earlier guidance info, so it is skipped when none is
        // stored.
        val preData: LibraGuidanceInfo? = manager._lastLibraGuidanceInfo
        if (preData != null) {
            TruckAnalytics.trackRerouteClosedRoute(preData, route, routeSearchType)
        }
    }
}
