/*
 * Shows a clickable, bottom-anchored road-alert marker for a RoadAlertGPInfo holding a list of
 * alerts. Taps forward that info to the contents manager. setSelectedIcon picks the icon and info
 * for one alert type and raises priority, and setDefaultIcon restores the default icon and base
 * priority.
 */
package com.sysazo.map.marker.widget

import android.graphics.Point
import android.graphics.PointF
import androidx.annotation.DrawableRes
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.render.layer.marker.InteractiveMarker
import com.sysazo.map.MapContext
import com.sysazo.map.marker.MapMarkerType
import com.sysazo.map.route.roadalert.RoadAlertGPInfo
import com.sysazo.map.route.roadalert.RoadAlertInfo
import com.sysazo.map.route.roadalert.RoadAlertType

class RoadAlertMarker(
    mapContext: MapContext,
    @DrawableRes iconId: Int,
    val gpInfo: RoadAlertGPInfo
) : MapMarker(
    mapContext,
    MapMarkerType.ROAD_ALERT,
    iconId,
    gpInfo.location
) {
    /**
     * Null unless setSelectedIcon has chosen an alert type.
     */
    var selectedInfo: RoadAlertInfo? = null

    init {
        isClickable = true
        gravity = NTMapDataType.NTGravity.BOTTOM
        offset = PointF(Point(0, 5))

        setOnMarkerClickListener(object : ClickListener {
            override fun onMarkerDragStart(marker: InteractiveMarker) {}
            override fun onMarkerDrag(marker: InteractiveMarker, lat: Float, lon: Float) {}
            override fun onMarkerDragCancel(marker: InteractiveMarker) {}
            override fun onMarkerDragEnd(marker: InteractiveMarker) {}

            override fun onMarkerClick(marker: InteractiveMarker) {
                mapContext.contentsManager?.notifyRoadAlertMarkerClicked(gpInfo)
            }
        })
    }

    fun setDefaultIcon() {
        // If the info has no default resource, the current icon stays.
        gpInfo.defaultMarkerResource?.let {
            setIconId(it)
        }
        isSelected = false
        selectedInfo = null
        // Resets to the base value rather than subtracting, so any number of earlier selections is
        // undone.
        priority = MapMarkerType.ROAD_ALERT.priority
    }

    fun setSelectedIcon(type: RoadAlertType) {
        // first throws when no alert in the list has this type, so callers must pass a type the
        // info contains.
        gpInfo.roadAlertInfoList.first { it.type == type }.selectedMarkerResource?.let {
            setIconId(it)
        }
        isSelected = true
        selectedInfo = gpInfo.getAlertInfo(type)
        // Adds one on every call, whether or not the marker was already selected.
        priority += 1
    }
}
