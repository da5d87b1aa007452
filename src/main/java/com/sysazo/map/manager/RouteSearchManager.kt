/*
 * Starts route searches through the Libra route searcher and turns their callbacks into state
 * changes on MapStateController. Both entry points build a RouteInfo and wrap the condition's
 * carSection in an anonymous request whose callbacks fill that RouteInfo. They then set
 * traffic-info use from the member type, submit the request and keep the returned one so that
 * cancelRouteSearch and onDestroy can cancel it. The master search reports to the controller
 * directly on completion, while the restoration search first refreshes the arrival-point cache and
 * reports from the cache listener. init must run before a search, because it captures the
 * navigation manager and state controller that the callbacks use.
 */
package com.sysazo.map.manager

import com.sysazo.components.routesearch.route.NTRouteSummary
import com.sysazo.components.routesearch.search.NTRouteSection
import com.sysazo.contents.action.arrivalpoint.ArrivalPointCacheManager
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.OfflineRouteSearchResult
import com.sysazo.libra.core.LibraSettingRegistry
import com.sysazo.libra.search.RouteSectionSearchRequest as LibraRouteSearchRequest
import com.sysazo.libra.search.RouteSearchResult
import com.sysazo.map.MapContext
import com.sysazo.map.helper.util.RouteSectionUtil
import com.sysazo.map.route.search.RouteCondition
import com.sysazo.map.route.search.RouteInfo
import com.sysazo.map.state.MapStateController
import com.sysazo.util.MemberUtils
import com.sysazo.util.OfflineUtils
import logging.AppLog

open class RouteSearchManager(context: MapContext) : AbstractManager(context) {
    /**
     * Both are set only in init, and until then every ?. call through them does nothing, so state
     * callbacks are dropped.
     */
    private var navigationManager: NavigationManager? = null
    private var mapStateController: MapStateController? = null
    /**
     * Holds the latest submitted request, and each new search overwrites it, so cancelRouteSearch
     * and onDestroy reach only the most recent one.
     */
    private var routeSearchRequest: LibraRouteSearchRequest? = null

    override fun init() {
        navigationManager = mMapContext.navigationManager
        mapStateController = mMapContext.mapStateController
    }

    override fun onDestroy() {
        routeSearchRequest?.cancel()
        super.onDestroy()
    }

    fun cancelRouteSearch() {
        AppLog.d("cancelRouteSearch() calledcancelRouteSearch() called: ")
        if (routeSearchRequest != null) {
            routeSearchRequest?.cancel()
        }
    }

    fun startMasterRouteSearch(routeCondition: RouteCondition?): Boolean {
        AppLog.d("startMasterRouteSearch() called: routeCondition = [%s]", routeCondition)
        // A null condition returns false without notifying the state controller.
        if (routeCondition == null) {
            return false
        }

        // It is created before the request so that every callback closure shares this one
        // instance, and it receives route data only in onCompletedRouteSearch.
        val routeInfo = RouteInfo(mMapContext, routeCondition)

        val request = object : LibraRouteSearchRequest(routeCondition.carSection) {
            override fun onStartedRouteSearch(section: NTRouteSection) {
                AppLog.d("onStartedRouteSearch() called: section = [%s]", section)
            }

            override fun onFailedRouteSearch(section: NTRouteSection, error: Int) {
                AppLog.d("onFailedRouteSearch() called: section = [%s], error = [%s]", section, error)
                // 1013 is reported as a search failure, every other code as an error
                when (error) {
                    1011 -> mapStateController?.onErrorMasterRouteSearch()
                    1013 -> mapStateController?.onFailureMasterRouteSearch()
                    else -> mapStateController?.onErrorMasterRouteSearch()
                }
            }

            override fun onCompletedRouteSearch(route: RouteSearchResult) {
                AppLog.d("onCompletedRouteSearch() called: route = [%s]", route)
                // An offline route whose carSection has an IC/JCT via is rejected as a failure,
                // logged as IC_ERROR, and returns before routeInfo is filled, while other offline
                // routes log SUCCESS. Online routes and a null selectedRoute skip this check and
                // log no analytics.
                val sysazoRoute = route.selectedRoute
                if (sysazoRoute != null) {
                    if (route.selectedRoute?.createFrom == NTRouteSummary.CreateFrom.OFFLINE) {
                        if (RouteSectionUtil.containsIcJctVia(routeCondition.carSection)) {
                            mapStateController?.onFailureMasterRouteSearch()
                            TruckAnalytics.OfflineLogger.logRouteSearch(OfflineRouteSearchResult.IC_ERROR)
                            return
                        } else {
                            TruckAnalytics.OfflineLogger.logRouteSearch(OfflineRouteSearchResult.SUCCESS)
                        }
                    }
                }
                routeInfo.setLibraGuidanceRoute(route)
                // The arrival point is looked up from app data at completion time, and a null at
                // any step of the chain leaves routeInfo without one, though completion is still
                // reported.
                val arrivalRoutePoint =
                    mMapContext.application?.appDataManager?.routePoint?.getArrivalRoutePoint(
                        mMapContext
                    )
                if (arrivalRoutePoint != null) {
                    routeInfo.setArrivalRoutePoint(arrivalRoutePoint.point)
                }
                mapStateController?.onCompleteMasterRouteSearch(routeInfo)
            }
        }
        // Traffic info is switched on only when MemberUtils.isTruckPro returns true, and it is set
        // again before every search is submitted.
        navigationManager?.setUseTrafficInfo(MemberUtils.isTruckPro(mMapContext))
        routeSearchRequest = LibraSettingRegistry.getInstance().getRouteSearcher().search(request)
                as LibraRouteSearchRequest
        if (routeSearchRequest != null) {
            // The start is signalled only after the request is stored, and true tells the caller
            // that a search is under way, with results arriving later through the callbacks above.
            mapStateController?.onStartMasterRouteSearch()
            AppLog.d("startMasterRouteSearch: Search request completed.")
            return true
        }
        return false
    }

    /**
     * isStart is not used here but is passed through unchanged to
     * onCompleteRestorationRouteSearch.
     */
    fun startRestoreRouteSearch(routeCondition: RouteCondition?, isStart: Boolean): Boolean {
        AppLog.d("startRestoreRouteSearch() called: routeCondition = [%s], isStart = [%s]", routeCondition, isStart)
        if (routeCondition == null) {
            return false
        }
        // With the premium map enabled, IC via points are first restored from file for carSection,
        // so the check below is made after that restore.
        if (OfflineUtils.isPremiumMapEnabled(mMapContext)) {
            mMapContext.navigationManager?.restoreIcViaPointFromFile(routeCondition.carSection, false)
        }
        // When this is true for the section, restoration is refused: the controller gets
        // onProhibitOfflineRestorationIcRouteSearch and false is returned without submitting a
        // search.
        if (OfflineUtils.isIcJctViaAvailable(mMapContext, routeCondition.carSection)) {
            mapStateController?.onProhibitOfflineRestorationIcRouteSearch()
            return false
        }

        val routeInfo = RouteInfo(mMapContext, routeCondition)

        val request = object : LibraRouteSearchRequest(routeCondition.carSection) {
            override fun onStartedRouteSearch(section: NTRouteSection) {
                AppLog.d("onStartedRouteSearch() called: section = [%s]", section)
            }

            override fun onFailedRouteSearch(section: NTRouteSection, error: Int) {
                AppLog.d("onFailedRouteSearch() called: section = [%s], error = [%s]", section, error)
                // 1013 is reported as a search failure, every other code as an error
                when (error) {
                    1011 -> mapStateController?.onErrorRestorationRouteSearch()
                    1013 -> mapStateController?.onFailureRestorationRouteSearch()
                    else -> mapStateController?.onErrorRestorationRouteSearch()
                }
            }

            override fun onCompletedRouteSearch(route: RouteSearchResult) {
                AppLog.d("onCompletedRouteSearch() called: route = [%s]", route)
                // The arrival-point cache is updated with the current via points before the route
                // is applied, and the result is reported from the listener. If getInstanceOrCreate
                // yields null, update is not called and no state callback follows.
                val cacheManager = ArrivalPointCacheManager.getInstanceOrCreate()
                cacheManager?.update(
                    mMapContext,
                    mMapContext.application?.appDataManager?.routePoint?.getViaPoints(mMapContext),
                    object : ArrivalPointCacheManager.CacheListener {
                        override fun onCancel() {
                            mapStateController?.onFailureRestorationRouteSearch()
                        }

                        // The count argument is ignored, and onError also calls this with 0 in
                        // offline mode. Any exception while applying the route becomes a
                        // restoration failure through the catch below.
                        override fun onComplete(i: Int) {
                            try {
                                val sysazoRoute = route.selectedRoute
                                if (sysazoRoute != null) {
                                    // The offline IC/JCT rejection matches the master search, but
                                    // it is logged as a restore search.
                                    if (route.selectedRoute?.createFrom == NTRouteSummary.CreateFrom.OFFLINE) {
                                        if (RouteSectionUtil.containsIcJctVia(routeCondition.carSection)) {
                                            mapStateController?.onFailureRestorationRouteSearch()
                                            TruckAnalytics.OfflineLogger.logRestoreRouteSearch(
                                                OfflineRouteSearchResult.IC_ERROR
                                            )
                                            return
                                        } else {
                                            TruckAnalytics.OfflineLogger.logRestoreRouteSearch(
                                                OfflineRouteSearchResult.SUCCESS
                                            )
                                        }
                                    }
                                }

                                routeInfo.setLibraGuidanceRoute(route)
                                val arrivalRoutePoint =
                                    mMapContext.application?.appDataManager?.routePoint?.getArrivalRoutePoint(
                                        mMapContext
                                    )
                                if (arrivalRoutePoint != null) {
                                    routeInfo.setArrivalRoutePoint(arrivalRoutePoint.point)
                                }
                                // The restored route is delivered only if the application has
                                // activities or the context is isCarAuto. A null application
                                // counts as having none, so without car mode it reports failure.
                                if ((mMapContext.application?.hasActivities() == true || mMapContext.isCarAuto).not()) {
                                    mapStateController?.onFailureRestorationRouteSearch()
                                } else {
                                    mapStateController?.onCompleteRestorationRouteSearch(
                                        routeInfo,
                                        isStart
                                    )
                                }
                            } catch (e: Exception) {
                                mapStateController?.onFailureRestorationRouteSearch()
                            }
                        }

                        override fun onStart() {
                        }

                        override fun onError() {
                            // In offline mode a cache error is not fatal, and the route is applied
                            // as if the cache update had completed, but online it is reported as a
                            // failure.
                            if (OfflineUtils.isOfflineMode(mMapContext)) {
                                onComplete(0)
                            } else {
                                mapStateController?.onFailureRestorationRouteSearch()
                            }
                        }
                    })
            }
        }
        navigationManager?.setUseTrafficInfo(MemberUtils.isTruckPro(mMapContext))
        routeSearchRequest = LibraSettingRegistry.getInstance().getRouteSearcher().search(request)
                as LibraRouteSearchRequest
        if (routeSearchRequest != null) {
            mapStateController?.onStartRestorationRouteSearch()
            AppLog.d("startRestoreRouteSearch: Search request completed.")
            return true
        }
        return false
    }
}
