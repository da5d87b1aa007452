/*
 * Fits the whole new route into the part of the car map that is not covered by other UI.
 * showNewRouteOverview takes the map manager's visible area, or an empty Rect if there is none,
 * turns it into edge padding with computeOverviewBounds and hands that padding to MapRouteHelper.
 * Real-time new-route results are also forwarded to autoManager as search events.
 */
package com.sysazo.auto.manager.map

import android.graphics.Rect
import app.action.ActionStripHelper
import app.guidance.MapEvent
import app.guidance.MapMargin
import app.mapcontrol.AutoMapContext
import com.sysazo.libra.search.RouteDiff
import com.sysazo.libra.search.RouteSearchResult
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.helper.type.ContentsMargin
import com.sysazo.map.manager.RouteManager
import com.sysazo.map.marker.MapMarkerType
import kotlin.math.max

class AutoRouteManager(private val mapContext: AutoMapContext) : RouteManager(mapContext) {

    private val routeHelper = MapRouteHelper(mapContext)

    fun showNewRouteOverview() {
        val visibleArea = mapContext.mapManager?.visibleArea ?: Rect()
        val overviewPadding = computeOverviewBounds(visibleArea).toContentsMargin()
        routeHelper.showNewRouteOverallRoute(overviewPadding)
    }

    override fun showRealTimeNewRouteItem(route: RouteSearchResult?, routeDiff: RouteDiff?) {
        super.showRealTimeNewRouteItem(route, routeDiff)
        mapContext.autoManager.sendEvent(MapEvent.SearchResultEvent(route, routeDiff))
    }

    private fun computeOverviewBounds(bounds: Rect): MapMargin {
        val actionStripBounds = ActionStripHelper.getMapPadding(mapContext.context)
        val calloutStyle = ContentsMargin()

        // Leave room for the first new-route balloon that has a laid-out callout
        mapContext.markerManager?.getMarkerList(MapMarkerType.NEW_ROUTE_INFO_BALOON)
            ?.let { markers ->
                for (marker in markers) {
                    // Markers without a callout are skipped; the first callout with a positive
                    // height reserves its height on top and half its width on each side, e.g. a
                    // 200x80 callout gives top 80, left 100 and right 100.
                    val callout = marker.callout ?: continue
                    if (callout.height > 0) {
                        calloutStyle.top = callout.height
                        calloutStyle.left = callout.width / 2
                        calloutStyle.right = callout.width / 2
                        break
                    }
                }
            }

        // The right and bottom padding is the gap between the visible area and the map edge,
        // clamped at 0, e.g. width 1000 and bounds.right 800 give 200.
        val mapWidth = mapContext.mapManager?.mapWidth ?: 0
        val mapHeight = mapContext.mapManager?.mapHeight ?: 0
        val right = (mapWidth.toFloat() - bounds.right).let { if (it >= 0) it else 0f }
        val bottom = (mapHeight.toFloat() - bounds.bottom).let { if (it >= 0) it else 0f }
        // Top, left and right each add the larger of the action-strip padding and the callout
        // reserve, e.g. top = 50 + max(40, 80) = 130; bottom adds the action-strip padding only.
        return MapMargin(
            top = bounds.top + max(actionStripBounds.top, (calloutStyle.top).toFloat()),
            left = bounds.left + max(actionStripBounds.left, calloutStyle.left.toFloat()),
            right = right + max(actionStripBounds.right, calloutStyle.right.toFloat()),
            bottom = bottom + actionStripBounds.bottom
        )
    }
}
