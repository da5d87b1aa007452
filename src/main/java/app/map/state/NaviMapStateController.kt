/*
 * Extends the shared map state controller so that each overridden callback first runs the
 * inherited handling and then posts a matching event to the auto manager. State changes also go to
 * the map parts manager before their event is sent.
 */
package app.map.state

import android.os.Bundle
import app.guidance.MapEvent
import app.mapcontrol.AutoMapContext
import com.sysazo.components.map3.type.MapPosition
import com.sysazo.components.positioning.location.NTPositioningData
import com.sysazo.map.state.MapStateController
import com.sysazo.map.state.MapStateType

/**
 * The car's map state controller: the map states run as on the phone, and what the car screens
 * follow (state changes, map position, tracking, position, a failed restoration) is posted to the
 * AutoManager's event flow.
 */
class NaviMapStateController(private val mapContext: AutoMapContext) : MapStateController(mapContext) {

    override fun changeState(state: MapStateType, bundle: Bundle?): Boolean {
        // The event is sent whether or not super reports a change, and super's result is returned
        // unchanged.
        val changed = super.changeState(state, bundle)
        mapContext.mapPartsManager.onMapStateChanged(state)
        mapContext.autoManager.sendEvent(MapEvent.StateChangedEvent(state))
        return changed
    }

    override fun onChangeMapPosition(mapPosition: MapPosition) {
        super.onChangeMapPosition(mapPosition)
        mapContext.autoManager.sendEvent(MapEvent.MapPositionEvent(mapPosition))
    }

    override fun onTrackingModeStatusChange(isUpdated: Boolean) {
        super.onTrackingModeStatusChange(isUpdated)
        mapContext.autoManager.sendEvent(MapEvent.TrackingModeEvent(isUpdated))
    }

    override fun onLocationChanged(location: NTPositioningData?, isGpsLocation: Boolean) {
        super.onLocationChanged(location, isGpsLocation)
        // The location is forwarded as given, even when it is null, and the GPS flag is not
        // carried in the event.
        mapContext.autoManager.sendEvent(MapEvent.LocationEvent(location))
    }

    override fun onErrorRestorationRouteSearch() {
        super.onErrorRestorationRouteSearch()
        // The error callback and the failure callback post the same RestorationFailedEvent, so
        // receivers cannot tell the two apart.
        mapContext.autoManager.sendEvent(MapEvent.RestorationFailedEvent)
    }

    override fun onFailureRestorationRouteSearch() {
        super.onFailureRestorationRouteSearch()
        mapContext.autoManager.sendEvent(MapEvent.RestorationFailedEvent)
    }
}
