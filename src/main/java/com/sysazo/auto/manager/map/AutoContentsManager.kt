/*
 * Forwards master route search outcomes to the map context's route search manager: cancel,
 * completion with its route info, error and failure each go to one handler. Every call is
 * null-safe, so nothing happens without a manager.
 */
package com.sysazo.auto.manager.map

import app.mapcontrol.AutoMapContext
import com.sysazo.map.manager.ContentsManager
import com.sysazo.map.route.search.RouteInfo

class AutoContentsManager(private val mapContext: AutoMapContext) : ContentsManager(mapContext) {

    override fun notifyMasterRouteSearchCancel() {
        mapContext.routeSearchManager?.onRouteSearchCancel()
    }

    override fun notifyMasterRouteSearchComplete(routeInfo: RouteInfo) {
        mapContext.routeSearchManager?.handleRouteSearchComplete(routeInfo)
    }

    override fun notifyMasterRouteSearchError() {
        mapContext.routeSearchManager?.onRouteSearchError()
    }

    override fun notifyMasterRouteSearchFailure() {
        mapContext.routeSearchManager?.onRouteSearchFailure()
    }

    /**
     * Left empty; the start handler is reached from researchRoute's cache callback.
     */
    override fun notifyMasterRouteSearchStart() {
    }
}
