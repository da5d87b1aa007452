/*
 * Keeps break-spot markers in step with the map's zoom, switching them between clickable,
 * non-clickable and hidden. addMarker builds markers from info entries and keeps every one in
 * markerList, but puts them on the map only when the stored state is not INVISIBLE.
 * notifyMarkerStateCheck should run when the zoom changes. When the derived state differs from the
 * stored one, it removes the markers and then either rebuilds them with the new clickability or
 * reports that they are hidden, through the callbacks.
 */
package com.sysazo.map.manager

import com.sysazo.contents.data.gson.breakspotmap.BreakSpotInfo
import com.sysazo.contents.data.internal.breakspotmap.BreakSpotCategory
import com.sysazo.map.MapConfig
import com.sysazo.map.MapContext
import com.sysazo.map.marker.widget.BreakSpotMarker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class BreakSpotMapMarkerManager(val mapContext: MapContext) : AbstractManager(mapContext) {
    /**
     * getMarkerState uses each constant's maxZoomLevel as the lower bound of the state above it,
     * so ACTIVE's and INITIAL's values are never read there.
     */
    private enum class BreakSpotMarkerState(val maxZoomLevel: Float, val isClickable: Boolean) {
        INITIAL(0F, false),
        ACTIVE(MapConfig.ZOOM_TABLE[15], true),
        INACTIVE(MapConfig.ZOOM_TABLE[10], false),
        INVISIBLE(MapConfig.ZOOM_TABLE[5], false),
    }

    private val markerList = ArrayList<BreakSpotMarker>()
    private var _lastMarkerState: BreakSpotMarkerState = BreakSpotMarkerState.INITIAL

    // Markers are clickable from the INACTIVE threshold up and hidden below the INVISIBLE threshold.
    private fun getMarkerState(): BreakSpotMarkerState {
        // A missing mapManager counts as zoom 0F.
        return when {
            (mapContext.mapManager?.zoomLevel ?: 0F) >= BreakSpotMarkerState.INACTIVE.maxZoomLevel -> {
                BreakSpotMarkerState.ACTIVE
            }

            (mapContext.mapManager?.zoomLevel ?: 0F) >= BreakSpotMarkerState.INVISIBLE.maxZoomLevel -> {
                BreakSpotMarkerState.INACTIVE
            }

            else -> {
                BreakSpotMarkerState.INVISIBLE
            }
        }
    }

    @Synchronized
    private fun updateMarker(infoList: List<BreakSpotInfo>, isClickable: Boolean? = null) {
        infoList.forEach { info ->
            val validCategoryId =
                BreakSpotCategory.values().map { it.id }
            // Entries whose category is NONE or matches no BreakSpotCategory id are skipped
            // entirely.
            if (info.breakSpotCategory != BreakSpotCategory.NONE.id && info.breakSpotCategory in validCategoryId) {
                val marker =
                    BreakSpotMarker(
                        mapContext,
                        info,
                        isClickable ?: getMarkerState().isClickable,
                    )
                // Uses the stored state, not the live zoom; hidden markers are still kept in
                // markerList so they can be rebuilt later.
                if (_lastMarkerState != BreakSpotMarkerState.INVISIBLE) {
                    mapContext.markerManager?.addMarker(marker)
                }
                markerList.add(marker)
            }
        }
    }

    @Synchronized
    fun addMarker(infoList: List<BreakSpotInfo>, isClickable: Boolean? = null) {
        // Refreshes the stored state from the current zoom when no markers exist yet, so the
        // visibility check in updateMarker uses it.
        if (markerList.isEmpty()) init()
        updateMarker(infoList, isClickable)
    }

    override fun init() {
        _lastMarkerState = getMarkerState()
    }

    @Synchronized
    fun notifyMarkerStateCheck(onVisibleMarker: () -> Unit, onInvisibleMarker: () -> Unit) {
        if (_lastMarkerState == getMarkerState()) return
        _lastMarkerState = getMarkerState()
        // Info is copied first because removeMarkerAll may clear markerList.
        val infoList = ArrayList<BreakSpotInfo>()
        markerList.forEach {
            infoList.add(it.info)
        }
        CoroutineScope(Dispatchers.Main).launch {
            async {
                // A visible state clears the list so updateMarker rebuilds it without duplicates.
                // INVISIBLE only takes markers off the map and keeps the list, so its info remains
                // for the next rebuild.
                removeMarkerAll(_lastMarkerState != BreakSpotMarkerState.INVISIBLE)
            }.await()
            if (_lastMarkerState == BreakSpotMarkerState.INVISIBLE) {
                onInvisibleMarker()
            } else {
                updateMarker(infoList, _lastMarkerState.isClickable)
                onVisibleMarker()
            }
        }
    }

    @Synchronized
    fun removeMarkerAll(isTransform: Boolean) {
        markerList.forEach {
            mapContext.markerManager?.removeMarker(it)
        }
        if (isTransform) {
            markerList.clear()
        }
    }
}
