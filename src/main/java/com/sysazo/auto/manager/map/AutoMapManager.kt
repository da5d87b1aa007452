/*
 * Builds the car-screen map and keeps its display mode in step with the stored setting. createMap
 * turns on the scale bar and shifts it up and left by two dimension resources, then renders
 * through an AutoMapSurfaceRenderer and keeps that renderer's controller in ntMap. onResume
 * reapplies satellite or normal mode from the saved map layer type.
 */
package com.sysazo.auto.manager.map

import android.graphics.PointF
import androidx.car.app.CarContext
import app.map.MapController
import app.mapcontrol.AutoMapContext
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.options.NTMapOptions
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.MapDataType
import com.sysazo.map.manager.MapManager
import com.sysazo.map.setting.MapSetting

class AutoMapManager(private val mapContext: AutoMapContext) : MapManager(mapContext) {

    /**
     * Assigned only by createMap, so reading it before the map is created throws because it is
     * lateinit.
     */
    lateinit var ntMap: MapController

    override fun createMap(options: NTMapOptions?): MapController {
        options?.setScaleVisible(true)
        // With null options the scale bar is left unconfigured, but the renderer is still created
        // with null options.
        options?.let {
            val x =
                -mapContext.context.resources.getDimension(R.dimen.auto_map_scale_offset_right)
            val y =
                -mapContext.context.resources.getDimension(R.dimen.auto_map_scale_offset_bottom)
            it.setScaleOffset(PointF(x, y))
        }
        // The cast requires mapContext.context to be a CarContext; any other context throws
        // ClassCastException here.
        ntMap = AutoMapSurfaceRenderer(
            mapContext.context as CarContext, mapContext, mapContext.lifecycleOwner, options
        ).mapController
        return ntMap
    }

    override fun onResume() {
        super.onResume()
        // Every layer type other than SATELLITE falls back to NORMAL mode.
        setMapMode(
            if (MapSetting.getInstance(mapContext?.context).mapLayerType == MapDataType.MapMode.SATELLITE) {
                NTMapDataType.NTMapMode.SATELLITE
            } else {
                NTMapDataType.NTMapMode.NORMAL
            }
        )
    }
}
