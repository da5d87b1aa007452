package com.sysazo.navi.manager

import com.sysazo.components.routesearch.search.RouteRequest
import com.sysazo.libra.search.RouteCheckSearchRequest
import com.sysazo.libra.search.RouteDiff
import com.sysazo.libra.search.RouteSearchResult
import com.sysazo.navi.external.OnNavigationListener
import logging.AppLog

/**
 * Callback notified of route check results.
 *
 * @constructor
 * Generate an instance.
 *
 * @param request Route search request information.
 * @param manager Instance.
 * @param navigationListener Navigation listener.
 */
internal class RouteCheckCallback(
        request: RouteRequest,
        private val manager: LibraManager,
        private val navigationListener: OnNavigationListener?) : RouteCheckSearchRequest(request) {

    /**
     * Called to notify the start of route check.
     */
    override fun onStartedRouteCheck() {
    }

    /**
     * Called to notify that no new route was found.
     */
    override fun onNotFoundNewRoute() {
        AppLog.log("onNotFoundNewRoute() called")
        // Only the not-found case is forwarded to the listener. With a null listener this callback
        // just logs.
        navigationListener?.onNotFoundNewRoute()
    }

    /**
     * Called to notify that the route check failed.
     *
     * @param errorCode Error code.
     */
    override fun onFailedRouteCheck(errorCode: Int) {
        // Failures are only logged. The error code goes no further and no listener is told.
        AppLog.log("onFailedRouteCheck() called")
    }

    /**
     * Called to notify that the route check was invalidated.
     */
    override fun onInvalidRouteCheck() {
        AppLog.log("onInvalidRouteCheck() called")
    }

    /**
     * Called to notify the route search result.
     *
     * @param route Route search result.
     * @param diff Result of comparing with current route.
     */
    override fun onFoundNewRoute(route: RouteSearchResult, diff: RouteDiff) {
        // The logged guidance route id comes from the diff's branch, not from the route itself.
        AppLog.log("onFoundNewRoute() called: GuidanceRouteId = [%d]", diff.getRouteBranch().getRouteIndex())
        // The manager applies the new route and gets the listener so it can notify it.
        manager.executeFoundNewRoute(route, diff, navigationListener)
    }
}
