/*
 * Routes each MapEvent from AutoManager's event flow to the matching open hook on a single
 * BaseAutoScreen, unpacking the event's fields as arguments. BaseAutoScreen creates one collector
 * per screen and collects with it inside repeatOnLifecycle, so emit runs in that screen's
 * lifecycle coroutine. Events without a payload are matched as objects by equality, the others by
 * type.
 */
package com.sysazo.auto.screen

import app.guidance.MapEvent
import app.guidance.MapEvent.GuideInfoEvent
import app.guidance.MapEvent.LocationEvent
import app.guidance.MapEvent.MapLoadedEvent
import app.guidance.MapEvent.MapNaviInitializedEvent
import app.guidance.MapEvent.MapPositionEvent
import app.guidance.MapEvent.MapUnloadedEvent
import app.guidance.MapEvent.NavigationStartEvent
import app.guidance.MapEvent.NetworkStateEvent
import app.guidance.MapEvent.PartsTypeEvent
import app.guidance.MapEvent.RestorationFailedEvent
import app.guidance.MapEvent.RouteResultsEvent
import app.guidance.MapEvent.ScrollEvent
import app.guidance.MapEvent.SearchResultEvent
import app.guidance.MapEvent.StateChangedEvent
import app.guidance.MapEvent.TrackingModeEvent
import app.guidance.MapEvent.ViaNavigationEvent
import app.guidance.MapEvent.VisibleAreaEvent

import kotlinx.coroutines.flow.FlowCollector

internal class StateEventCollector(
    private val screen: BaseAutoScreen
) : FlowCollector<MapEvent> {
    /**
     * Events are handled one at a time: the next event is taken only after the hook called here
     * returns.
     */
    override suspend fun emit(value: MapEvent) {
        when (value) {
            MapNaviInitializedEvent -> {
                screen.onMapNaviInitialized()
            }
            is StateChangedEvent -> {
                screen.onMapStateChange(value.mapState)
            }
            is GuideInfoEvent -> {
                screen.onGuideInfo(value.guideInfo)
            }
            is ViaNavigationEvent -> {
                // In the base screen the via point and next destination become a RoutePauseScreen
                // stored as the shared pending screen, not pushed right away.
                screen.startRouteSearch(value.currentVia, value.nextDestination)
            }
            is ScrollEvent -> {
                screen.onConnectionChange(value.scroll)
            }
            is PartsTypeEvent -> {
                screen.onNaviPartsChange(value.naviPartsType)
            }
            is VisibleAreaEvent -> {
                screen.onVisibleAreaChange(value.visibleArea)
            }
            is TrackingModeEvent -> {
                screen.onTrackingChange(value.tracking)
            }
            is MapPositionEvent -> {
                screen.onMapPositionChange(value.mapPosition)
            }
            is LocationEvent -> {
                screen.onPositioningUpdate(value.positioningData)
            }
            is RouteResultsEvent -> {
                screen.onRouteResultsUpdate(value.result)
            }
            MapLoadedEvent -> {
                screen.onMapLoaded()
            }
            MapUnloadedEvent -> {
                screen.onMapUnloaded()
            }
            is SearchResultEvent -> {
                screen.onSearchResult(value.result, value.guidanceRoute)
            }
            is NetworkStateEvent -> {
                screen.onNetworkStateChange(value.via)
            }
            // A failed restoration reaches the screen as the end of navigation.
            RestorationFailedEvent -> {
                screen.onNavigationEnd()
            }
            NavigationStartEvent -> {
                screen.onNavigationStart()
            }
        }
    }
}
