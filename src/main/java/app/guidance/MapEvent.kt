/*
 * Defines a closed set of events for map, location, route, guidance and state changes, so a when
 * over MapEvent can cover every case without an else branch. Data-class events carry a payload and
 * compare by value. The object events carry no payload and each exists as a single instance.
 * GuideInfoEvent delivers a GuidanceNavigator, from which receivers query guide points.
 */
package app.guidance

import android.graphics.Rect
import com.sysazo.auto.data.NaviPartsType
import com.sysazo.components.map3.type.MapPosition
import com.sysazo.components.positioning.location.NTPositioningData
import com.sysazo.components.routesearch.route.NTRouteSpot
import com.sysazo.libra.search.RouteDiff
import com.sysazo.libra.search.RouteSearchResult
import com.sysazo.map.helper.type.RouteResultData
import com.sysazo.map.state.MapStateType

sealed class MapEvent {

    data class LocationEvent(val positioningData: NTPositioningData?) : MapEvent()

    /**
     * Keeps a reference to the caller's ArrayList rather than a copy, so later changes to that
     * list show through the event and its equality.
     */
    data class RouteResultsEvent(val result: ArrayList<RouteResultData>) : MapEvent()

    data class PartsTypeEvent(val naviPartsType: NaviPartsType) : MapEvent()

    data class VisibleAreaEvent(val visibleArea: Rect) : MapEvent()

    data class GuideInfoEvent(val guideInfo: GuidanceNavigator) : MapEvent()

    /**
     * Either spot may be null.
     */
    data class ViaNavigationEvent(val currentVia: NTRouteSpot?, val nextDestination: NTRouteSpot?) : MapEvent()

    data class ScrollEvent(val scroll: Boolean) : MapEvent()

    data class SearchResultEvent(val result: RouteSearchResult?, val guidanceRoute: RouteDiff?) : MapEvent()

    data class MapPositionEvent(val mapPosition: MapPosition) : MapEvent()

    data class TrackingModeEvent(val tracking: Boolean) : MapEvent()

    data class StateChangedEvent(val mapState: MapStateType) : MapEvent()

    object MapNaviInitializedEvent : MapEvent()

    object MapLoadedEvent : MapEvent()

    object RestorationFailedEvent : MapEvent()

    data class NetworkStateEvent(val via: Boolean) : MapEvent()

    object MapUnloadedEvent : MapEvent()

    object NavigationStartEvent : MapEvent()
}
