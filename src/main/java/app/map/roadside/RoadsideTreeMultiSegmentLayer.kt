/*
 * Collects multi-segment tree strokes and renders them on each frame through a short-lived stroke
 * painter built from the current stroke style. Nothing is drawn until a style is set and at least
 * one segment has been added. The painter field is non-null only inside drawSegments, so onUnload
 * and onDestroy find one only while a draw is in progress or after a draw was cut short.
 */
package app.map.roadside

import stroke.StrokePainterFactory
import stroke.StrokeStyle
import map.view.MapFrame
import app.overlay.BaseLayer
import app.render.GraphicContext
import com.sysazo.components.map3.render.internal.NTTouchEvent
import com.sysazo.components.map3.render.manager.roadsidetree.type.NTRoadsideTreeMultiSegment
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter

class RoadsideTreeMultiSegmentLayer(env: MapFrame) : BaseLayer(env) {

    private var strokeStyle: StrokeStyle? = null
    private var painter: INTNvGLStrokePainter? = null
    private val segments: MutableList<NTRoadsideTreeMultiSegment> = mutableListOf()

    /**
     * Only acts on a painter that has not yet been destroyed, if there is one.
     */
    override fun onUnload() {
        painter?.onUnload()
    }

    private fun drawSegments(gc: GraphicContext, env: MapFrame) {
        if (segments.isEmpty() || strokeStyle == null) {
            return
        }
        // A fresh painter is created for each frame and destroyed once all segments are rendered
        painter = StrokePainterFactory.create(strokeStyle!!)
        val renderedSegments: MutableSet<NTRoadsideTreeMultiSegment> = mutableSetOf<NTRoadsideTreeMultiSegment>()
        for (next in segments) {
            // Every segment renders with the same painter, in insertion order.
            next.render(gc, env.camera, painter)
            renderedSegments.add(next)
        }
        painter?.destroy(gc)
        // Cleared so that later onUnload or onDestroy calls do not reuse a destroyed painter.
        painter = null
    }

    override fun prepareDraw(gc: GraphicContext?) {}

    @Synchronized
    override fun onDraw(gc: GraphicContext?, env: MapFrame?) {
        if (gc == null || env == null) {
            return
        }
        drawSegments(gc, env)
    }

    override fun onDestroy() {
        // Called with a null graphic context, unlike the destroy call in drawSegments.
        painter?.destroy(null)
    }

    override fun onTouch(event: NTTouchEvent?): Boolean {
        return false
    }

    @Synchronized
    fun addSegment(segment: NTRoadsideTreeMultiSegment?) {
        if (segment != null) {
            segments.add(segment)
        }
    }

    @Synchronized
    fun removeSegment(segment: NTRoadsideTreeMultiSegment?) {
        if (segment != null) {
            segments.remove(segment)
        }
    }

    fun setStrokeStyle(strokeStyle: StrokeStyle?) {
        // Null is ignored, so once a style is set it cannot be cleared.
        if (strokeStyle != null) {
            this.strokeStyle = strokeStyle
        }
    }
}
