/*
 * Keeps a list of roadside 3D trees and, on each frame, draws those whose location projects inside
 * the camera's visible area. Each tree gets the layer's current alpha and its fixed ambient when
 * added. setAlpha2 pushes a new alpha to all stored trees and to later additions.
 */
package app.map.roadside

import map.view.MapFrame
import app.overlay.BaseLayer
import app.render.GraphicContext
import com.sysazo.components.map3.render.internal.NTTouchEvent
import com.sysazo.components.map3.render.layer.internal.math.NTVector2
import com.sysazo.components.map3.render.manager.roadsidetree.type.NTRoadside3DTree

class RoadsideTreeLayer(env: MapFrame) : BaseLayer(env) {

    private val trees: MutableList<NTRoadside3DTree> = mutableListOf()
    /**
     * Starts at 0.75; only setAlpha2 changes it.
     */
    private var alpha = 0.75f
    private val ambient = 0.4f

    override fun onUnload() {}

    override fun prepareDraw(gc: GraphicContext?) {}

    @Synchronized
    override fun onDraw(gc: GraphicContext?, env: MapFrame?) {
        // A missing context or frame, or an empty list, skips the frame before the camera is
        // touched.
        if (gc == null || env == null || trees.isEmpty()) {
            return
        }
        val camera = env.camera
        // Set before projecting so that worldToClient maps each tree location with the perspective
        // projection.
        camera.setProjectionPerspective()
        val drawArea = camera.drawArea
        synchronized(trees) {
            for (next in trees) {
                val point = NTVector2()
                camera.worldToClient(next.location, point)
                // Only trees whose projected position lies inside the visible area are drawn
                if (drawArea.contains(point.x, point.y)) {
                    next.draw(gc, camera)
                }
            }
        }
    }

    override fun onDestroy() {}

    override fun onTouch(event: NTTouchEvent?): Boolean {
        return false
    }

    @Synchronized
    fun addTree(tree: NTRoadside3DTree?) {
        if (tree != null) {
            tree.setAlpha(alpha)
            tree.setAmbient(ambient)
            trees.add(tree)
        }
    }

    @Synchronized
    fun removeTree(tree: NTRoadside3DTree?) {
        if (tree != null) {
            trees.remove(tree)
        }
    }

    @Synchronized
    fun setAlpha2(alpha: Float?) {
        // A null alpha is ignored, leaving both the stored value and the trees unchanged.
        if (alpha != null) {
            this.alpha = alpha
            for (tree in trees) {
                tree.setAlpha(alpha)
            }
        }
    }
}
