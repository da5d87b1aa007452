/*
 * Shows a clickable marker for a RoadAlertVICSInfo at its location. Unlike the other alert
 * markers, it sets no gravity or offset. A tap opens the route checker manager's VICS regulation
 * dialog for that info instead of notifying the contents manager.
 */
package com.sysazo.map.marker.widget

import androidx.annotation.DrawableRes
import com.sysazo.components.map3.render.layer.marker.InteractiveMarker
import com.sysazo.map.MapContext
import com.sysazo.map.marker.MapMarkerType
import com.sysazo.map.route.roadalert.RoadAlertVICSInfo

/**
 * VICS情報のマーカー
 */
class RoadAlertVICSMarker(
    mapContext: MapContext,
    @DrawableRes iconId: Int,
    val vicsInfo: RoadAlertVICSInfo
) : MapMarker(
    mapContext,
    MapMarkerType.ROAD_ALERT_VICS,
    iconId,
    vicsInfo.location
) {
    init {
        isClickable = true

        setOnMarkerClickListener(object : ClickListener {
            override fun onMarkerDragStart(marker: InteractiveMarker) {}
            override fun onMarkerDrag(marker: InteractiveMarker, lat: Float, lon: Float) {}
            override fun onMarkerDragCancel(marker: InteractiveMarker) {}
            override fun onMarkerDragEnd(marker: InteractiveMarker) {}

            override fun onMarkerClick(marker: InteractiveMarker) {
                // Skipped when the context has no route checker manager.
                mapContext.routeCheckerManager?.showVICSRegulationDialog(vicsInfo)
            }
        })
    }
}
