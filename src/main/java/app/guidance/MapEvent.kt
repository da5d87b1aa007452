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

/**
 * Subclasses are exhaustive in a when over MapEvent.
 */
sealed class MapEvent {

    data class LocationChange(val positioningData: NTPositioningData?) : MapEvent()

    /**
     * Equality compares the list contents as they are at comparison time, and the list stays
     * mutable.
     */
    data class RouteSearchSuccess(val result: ArrayList<RouteResultData>) : MapEvent()

    data class NaviPartsTypeUpdate(val naviPartsType: NaviPartsType) : MapEvent()

    data class MapVisibleAreaChanged(val visibleArea: Rect) : MapEvent()

    /**
     * GuidanceNavigator has no equals of its own, so two of these events are equal only when they
     * hold the same instance.
     */
    data class GuideViewUpdate(val guideInfo: GuidanceNavigator) : MapEvent()

    data class ArrivedViaDestination(val currentVia: NTRouteSpot?, val nextDestination: NTRouteSpot?) : MapEvent()

    data class ScrollStatus(val isScroll: Boolean) : MapEvent()

    data class ShowNewRoute(val guidanceRoute: RouteSearchResult?, val result: RouteDiff?) : MapEvent()

    data class ChangeMapPosition(val mapPosition: MapPosition) : MapEvent()

    data class TrackingChange(val isTracking: Boolean) : MapEvent()

    data class ChangeMapState(val mapState: MapStateType) : MapEvent()

    /**
     * Payload-free events are single instances.
     */
    object DismissEvent : MapEvent()

    object ClearEvent : MapEvent()

    object RestorationFailedEvent : MapEvent()

    data class ShowSkipPassedNearbyVia(val isVia: Boolean) : MapEvent()

    object ResumeEvent : MapEvent()

    object ReloadEvent : MapEvent()
}
