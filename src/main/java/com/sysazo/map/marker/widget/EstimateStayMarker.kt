/*
 * Places a fixed, bottom-anchored marker for an estimated stay point whose icon and location are
 * chosen by the caller. A tap reports only the index given at construction to the contents manager
 * and is skipped when there is none. key is kept on the marker for callers to read.
 */
package com.sysazo.map.marker.widget

import androidx.annotation.DrawableRes
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.render.layer.marker.InteractiveMarker
import com.sysazo.map.MapContext
import com.sysazo.map.marker.MapMarkerType

class EstimateStayMarker(
    mapContext: MapContext,
    val key: String,
    @DrawableRes iconId: Int,
    location: NTGeoLocation,
    index: Int
) : MapMarker(
    mapContext,
    MapMarkerType.ESTIMATE_STAY_POINT,
    iconId,
    location
) {

    enum class Type {
        START,
        MIDDLE,
        GOAL
    }

    init {
        gravity = NTMapDataType.NTGravity.BOTTOM
        setDragable(false)
        setOnMarkerClickListener(object : ClickListener {
            override fun onMarkerDragStart(marker: InteractiveMarker) {}
            override fun onMarkerDrag(marker: InteractiveMarker, lat: Float, lon: Float) {}
            override fun onMarkerDragCancel(marker: InteractiveMarker) {}
            override fun onMarkerDragEnd(marker: InteractiveMarker) {}

            override fun onMarkerClick(marker: InteractiveMarker) {
                // index is captured when the listener is built, so it stays the constructor value
                // for the marker's lifetime.
                mapContext.contentsManager?.notifyEstimateStayMarkerClicked(index)
            }
        })
    }
}
