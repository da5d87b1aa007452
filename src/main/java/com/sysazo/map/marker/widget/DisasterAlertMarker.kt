/*
 * Shows a clickable disaster-alert marker at a route info's marker location, anchored by its
 * bottom with a small offset. Taps forward the route info to the contents manager. setSelectedIcon
 * and setDefaultIcon swap between the info's selected and default drawables and adjust priority to
 * match.
 */
package com.sysazo.map.marker.widget

import android.graphics.Point
import android.graphics.PointF
import androidx.annotation.DrawableRes
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.render.layer.marker.InteractiveMarker
import com.sysazo.map.MapContext
import com.sysazo.map.marker.MapMarkerType
import com.sysazo.map.route.disasteralert.DisasterAlertRouteInfo

/**
 * 災害時情報のマーカー
 */
class DisasterAlertMarker(
    mapContext: MapContext,
    @DrawableRes iconId: Int,
    val routeInfo: DisasterAlertRouteInfo
) : MapMarker(
    mapContext,
    MapMarkerType.DISASTER_ALERT,
    iconId,
    routeInfo.markerLocation
) {
    /**
     * Set by setSelectedIcon. setDefaultIcon clears this and isSelected.
     */
    var selectedRouteInfo: DisasterAlertRouteInfo? = null

    init {
        isClickable = true
        gravity = NTMapDataType.NTGravity.BOTTOM
        offset = PointF(Point(0, 5))

        setOnMarkerClickListener(createOnMarkerClickListener())
    }

    private fun createOnMarkerClickListener() = object : ClickListener {
        override fun onMarkerDragStart(marker: InteractiveMarker) {}
        override fun onMarkerDrag(marker: InteractiveMarker, lat: Float, lon: Float) {}
        override fun onMarkerDragCancel(marker: InteractiveMarker) {}
        override fun onMarkerDragEnd(marker: InteractiveMarker) {}

        override fun onMarkerClick(marker: InteractiveMarker) {
            // The route info captured at construction is sent, not the tapped marker, and nothing
            // happens without a contents manager.
            mapContext.contentsManager?.notifyDisasterAlertMarkerClicked(routeInfo)
        }
    }

    fun setDefaultIcon() {
        setIconId(routeInfo.defaultMarkerResId)
        // Only undoes the +1 from setSelectedIcon. From base P, select gives P+1, a second select
        // stays at P+1, and deselect returns to P. Repeated deselects leave P.
        if (isSelected) {
            priority -= 1
        }
        isSelected = false
        selectedRouteInfo = null
    }

    fun setSelectedIcon() {
        setIconId(routeInfo.selectedMarkerResId)
        if (!isSelected) {
            priority += 1
        }
        isSelected = true
        selectedRouteInfo = routeInfo
        // Raises it above other disaster markers that share the type's base priority. Only the
        // first call while selected adds one.
    }
}
