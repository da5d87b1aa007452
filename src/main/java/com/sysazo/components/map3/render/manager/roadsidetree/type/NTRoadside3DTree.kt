/*
 * Holds one roadside tree's location, scale and angle, and forwards dispose, draw, alpha and
 * ambient calls to its GLB model. Each forwarding method returns early when its context, camera or
 * value is null. The companion turns a camera mesh zoom into a size factor, and the GLB's draw
 * multiplies the stored scale by it.
 */
package com.sysazo.components.map3.render.manager.roadsidetree.type

import map.view.MapCamera
import com.sysazo.components.common.location.NTGeoLocation
import app.render.GraphicContext

/**
 * 3D並木情報
 */
class NTRoadside3DTree(
    val location: NTGeoLocation,
    private val scale: Float,
    private val angle: Float,
    private val treeGlb: NTRoadside3DTreeGlb
) {

    /**
     * A null context skips disposal, so the GLB is left untouched.
     */
    fun dispose(graphicContext: GraphicContext?) {
        graphicContext ?: return
        treeGlb.dispose(graphicContext)
    }

    fun draw(graphicContext: GraphicContext?, camera: MapCamera?) {
        if (graphicContext == null || camera == null) {
            return
        }
        treeGlb.draw(graphicContext, camera, location, scale, angle)
    }

    fun setAlpha(alpha: Float?) {
        alpha ?: return
        treeGlb.setAlpha(alpha)
    }

    fun setAmbient(ambient: Float?) {
        ambient ?: return
        treeGlb.setAmbient(ambient)
    }

    companion object {
        private const val ZOOM_SCALE_M4 = 36000.0f
        private const val ZOOM_SCALE_M3 = 12000.0f
        private const val ZOOM_SCALE_M2 = 4000.0f
        private const val ZOOM_SCALE_M1 = 2000.0f
        private const val ZOOM_SCALE_0 = 400.0f
        private const val ZOOM_SCALE_1 = 200.0f / 3.0f
        private const val ZOOM_SCALE_2 = 50.0f / 3.0f
        private const val ZOOM_SCALE_3 = 5.0f

        /**
         * Divides meshZoom by the constant for meshScale; for example, meshScale 0 with meshZoom
         * 800 gives 800 / 400 = 2, and meshScale 3 with meshZoom 10 gives 2. Any meshScale outside
         * -4..3 returns meshZoom undivided.
         */
        fun calcZoomFromBase4(meshScale: Int, meshZoom: Float): Float {
            // 4 base
            val divZoom = when (meshScale) {
                -4 -> ZOOM_SCALE_M4
                -3 -> ZOOM_SCALE_M3
                -2 -> ZOOM_SCALE_M2
                -1 -> ZOOM_SCALE_M1
                0 -> ZOOM_SCALE_0
                1 -> ZOOM_SCALE_1
                2 -> ZOOM_SCALE_2
                3 -> ZOOM_SCALE_3
                else -> return meshZoom
            }
            return meshZoom / divZoom
        }
    }
}
