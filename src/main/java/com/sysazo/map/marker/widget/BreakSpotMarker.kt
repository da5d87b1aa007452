/*
 * Places a non-draggable break-spot marker centered on a BreakSpotInfo's coordinates, choosing its
 * drawable from the spot's category, icon color and a clickable flag before the base marker is
 * built. The same flag gates taps: clickable markers are handed to the contents manager, and the
 * rest ignore taps.
 */
package com.sysazo.map.marker.widget

import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.render.layer.marker.InteractiveMarker
import com.sysazo.contents.data.gson.breakspotmap.BreakSpotInfo
import com.sysazo.contents.data.internal.breakspotmap.BreakSpotCategory
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.MapContext
import com.sysazo.map.marker.MapMarkerType

class BreakSpotMarker(
    mapContext: MapContext,
    val info: BreakSpotInfo,
    private val isClickable: Boolean
) : MapMarker(
    mapContext,
    MapMarkerType.BREAK_SPOT,
    getResId(info, isClickable),
    NTGeoLocation(info.lat, info.lon)
) {

    init {
        gravity = NTMapDataType.NTGravity.CENTER
        setDragable(false)
        setOnMarkerClickListener(object : ClickListener {
            override fun onMarkerDragStart(marker: InteractiveMarker) {}
            override fun onMarkerDrag(marker: InteractiveMarker, lat: Float, lon: Float) {}
            override fun onMarkerDragCancel(marker: InteractiveMarker) {}
            override fun onMarkerDragEnd(marker: InteractiveMarker) {}

            override fun onMarkerClick(marker: InteractiveMarker) {
                // Non-clickable markers still receive taps, and this early return drops them.
                if (!isClickable) return
                (marker as? BreakSpotMarker)?.let {
                    mapContext.contentsManager?.notifyBreakSpotClicked(it)
                }
            }
        })
    }

    companion object {
        /**
         * Kept in the companion because it runs as a superclass constructor argument, before the
         * instance exists. Branches are tried in order, so the category icons only apply when
         * clickable. For example, a clickable SAPA spot with GREEN gives sapa_green, and a
         * non-clickable spot with GREEN gives disable_green.
         */
        private fun getResId(info: BreakSpotInfo, isClickable: Boolean) = when {
            isClickable && info.breakSpotCategory == BreakSpotCategory.TRUCK_STATION.id -> {
                R.drawable.map_marker_break_spot_truck_station
            }
            isClickable && info.breakSpotCategory == BreakSpotCategory.ROAD_STATION.id -> {
                R.drawable.map_marker_break_spot_road_station
            }
            isClickable && info.breakSpotCategory == BreakSpotCategory.CONVENIENCE_STORE.id -> {
                R.drawable.map_marker_break_spot_convenience_store
            }
            isClickable && info.breakSpotCategory == BreakSpotCategory.GOURMET.id -> {
                R.drawable.map_marker_break_spot_gourmet
            }
            isClickable && info.breakSpotCategory == BreakSpotCategory.SAPA.id -> {
                // Colors match exact strings, and any other value shows blue.
                when (info.iconColor) {
                    "YELLOW" -> R.drawable.map_marker_break_spot_sapa_yellow
                    "GREEN" -> R.drawable.map_marker_break_spot_sapa_green
                    else -> R.drawable.map_marker_break_spot_sapa_blue
                }
            }
            !isClickable -> {
                when (info.iconColor) {
                    "YELLOW" -> R.drawable.map_marker_break_spot_disable_yellow
                    "GREEN" -> R.drawable.map_marker_break_spot_disable_green
                    else -> R.drawable.map_marker_break_spot_disable_blue
                }
            }
            else -> R.drawable.map_marker_break_spot_disable_blue
        }
    }
}
