/*
 * Wraps a GLB byte array in a native NTNvGlb and draws it at a geographic point, sized by the
 * camera zoom and turned against the camera heading. Disposal takes a graphic context, while
 * destroy does not.
 */
package com.sysazo.components.map3.render.manager.roadsidetree.type

import map.view.MapCamera
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.render.ndk.gl.landmark.NTNvGlb
import app.render.GraphicContext

/**
 * 3D並木GLB
 */
class NTRoadside3DTreeGlb(private val bin: ByteArray) {

    private val glb = NTNvGlb(bin)

    fun destroy() {
        glb.destroy()
    }

    fun dispose(graphicContext: GraphicContext) {
        glb.dispose(graphicContext)
    }

    fun draw(
        graphicContext: GraphicContext, camera: MapCamera,
        location: NTGeoLocation, scale: Float, angle: Float
    ) {
        // An empty byte array skips rendering, although the native wrapper is still built from it.
        if (isEmpty()) return
        val point = camera.worldToGround(location)
        val calcScale = scale * NTRoadside3DTree.calcZoomFromBase4(camera.meshScale, camera.meshZoom)
        // The angle is made relative to the camera heading; for example, angle 90 with direction
        // 30 gives 60.
        val calcAngle = angle - camera.direction
        glb.render(graphicContext, camera, point, calcScale, calcAngle, 0f)
    }

    fun isEmpty(): Boolean {
        return bin.isEmpty()
    }

    fun setAlpha(alpha: Float?) {
        alpha ?: return
        glb.setAlpha(alpha)
    }

    fun setAmbient(ambient: Float?) {
        ambient ?: return
        glb.setAmbient(ambient)
    }
}
