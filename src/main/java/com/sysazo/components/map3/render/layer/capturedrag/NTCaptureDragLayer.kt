/*
 * Map layer that captures a finger drag while enabled2 is true. A down event starts the drag, and
 * each move turns the point into a map location (null outside the usable area) and asks the
 * listener whether to keep it. An up or cancel event ends the drag. onDraw dims the whole client
 * area with the fill color and draws the kept screen points as a line strip. One ReentrantLock
 * guards the state shared by the motion and draw paths, and onMotionEvent ignores events until
 * onDraw has created the camera copy.
 */
package com.sysazo.components.map3.render.layer.capturedrag

import android.graphics.PointF
import android.view.MotionEvent

import app.map.MapController
import app.overlay.BaseLayer
import app.render.GraphicContext
import app.render.NTGLUtil
import app.render.RectDrawer
import app.render.VertexBuffer

import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.render.gl.NTBlendFactor
import com.sysazo.components.map3.render.gl.NTPrimitiveType
import com.sysazo.components.map3.render.internal.NTTouchEvent
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera
import com.sysazo.components.map3.type.RgbaColor

import java.util.LinkedList
import java.util.concurrent.locks.ReentrantLock

import map.view.MapFrame

internal class NTCaptureDragLayer(env: MapFrame) : BaseLayer(env) {

    companion object {
        private val DEFAULT_STYLE = DragLineStyle()
    }

    private var overlayRenderer: RectDrawer? = null
    /**
     * Screen coordinates of the kept move points, in order; addDragPoint caps the list and endDrag
     * clears it.
     */
    private var dragPoints = LinkedList<PointF>()
    private var dragListener: MapController.DragListener? = null

    /**
     * INIT until a down or move arrives, DRAG until up or cancel; this keeps onDragStart and
     * onDragEnd from firing twice.
     */
    private var state = CaptureState.INIT
    private enum class CaptureState {
        INIT,
        DRAG,
    }

    /**
     * Copy of env.camera refreshed in onDraw; while it is null, onMotionEvent returns false.
     */
    private var camera: NTNvProjectionCamera? = null
    private var style = DEFAULT_STYLE
    private var enabled2: Boolean = false
    private val lock = ReentrantLock()

    /**
     * Appends the point, and once the list reaches 5000 it drops the oldest, so at most 4999
     * points remain after each call.
     */
    private fun addDragPoint(list: LinkedList<PointF>, point: PointF) {
        list.add(point)
        if (list.size >= 5000) {
            list.removeFirst()
        }
    }

    /**
     * Fires onDragStart only on the INIT to DRAG change; repeated downs or moves during a drag do
     * nothing.
     */
    private fun beginDrag() {
        if (state != CaptureState.INIT) {
            // ドラッグ中は何もしない
            return
        }
        dragListener?.onDragStart()
        state = CaptureState.DRAG
    }

    /**
     * Returns null for points outside the client rect or inside the out-of-range or sky rects;
     * otherwise returns the world location from clientToWorld.
     */
    private fun screenToGeoLocation(camera: NTNvProjectionCamera, point: PointF): NTGeoLocation? {
        if (!camera.getClientRect().contains(point.x, point.y)) {
            return null
        }
        if (camera.getOutrangeRect().contains(point.x, point.y)) {
            // 圏外は除外
            return null
        }
        if (camera.getSkyRect().contains(point.x, point.y)) {
            // 空領域は除外
            return null
        }
        return camera.clientToWorld(point)
    }

    /**
     * Flattens the points into x,y pairs (3 points become 6 floats) and draws them as one
     * LINE_STRIP under a 2D ortho projection, in the line color and width.
     */
    private fun drawDragLine(gc: GraphicContext, camera: NTNvProjectionCamera) {
        if (!style.visible) {
            return
        }
        val size = dragPoints.size
        val points = dragPoints.asSequence().flatMap { sequenceOf(it.x, it.y) }.toList().toFloatArray()
        // The count is taken before flattening; an empty list draws nothing.
        if (size == 0) {
            return
        }
        camera.setProjectionOrtho2D()
        gc.setLineWidth(style.lineWidth)

        val state = gc.renderState
        run {
            val buffer = NTGLUtil.makeFloatBuffer(points)
            val vb = gc.createPositionBuffer(size, VertexBuffer.PositionBuffer(buffer, 2, 8))
            val mesh = gc.createPrimitives(NTPrimitiveType.LINE_STRIP, vb)
            state.setBounds(RgbaColor(style.lineColor))
            state.setMesh(mesh)
            state.setEnabled(true)
            state.setMatrices(gc, null, camera.modelViewMatrix, camera.projectionMatrix)
            state.draw(gc)

            gc.setState(state)
            gc.releaseFramebuffer(mesh)
            gc.drawVertexBuffer(vb)
        }
    }

    /**
     * Covers the whole client area with fillColor using source-alpha blending, and is skipped when
     * the alpha is 0. The default alpha byte 0x4c is 76 of 255.
     */
    private fun drawHighlight(gc: GraphicContext, camera: NTNvProjectionCamera) {
        val color = RgbaColor(style.fillColor)
        if (color.alpha == 0f) {
            return
        }
        camera.setProjectionOrtho2D()
        gc.setBlendFunc(NTBlendFactor.SRC_ALPHA, NTBlendFactor.ONE_MINUS_SRC_ALPHA)
        // FILL
        val renderer = if (overlayRenderer != null) overlayRenderer!! else
            run {
                val rectDrawer = RectDrawer()
                overlayRenderer = rectDrawer
                rectDrawer
            }
        renderer.draw(gc, camera, null, 0f, 0f,
                camera.clientWidth.toFloat(), camera.clientHeight.toFloat(),
                color.red, color.green, color.blue, color.alpha)
        // Leaves the blend function at ONE, ONE_MINUS_SRC_ALPHA once the fill is drawn.
        gc.setBlendFunc(NTBlendFactor.ONE, NTBlendFactor.ONE_MINUS_SRC_ALPHA)
    }

    /**
     * Always clears the points and requests a redraw. onDragEnd fires only if a drag was in
     * progress, so a cancel with no earlier down or move reports nothing.
     */
    private fun endDrag() {
        dragPoints.clear()
        if (state == CaptureState.DRAG) {
            state = CaptureState.INIT
            dragListener?.onDragEnd()
        }
        requestRedraw()
    }

    /**
     * A move with no earlier down still starts a drag. The point is kept only when the listener
     * returns true; with no listener nothing is kept, but the redraw still happens.
     */
    private fun onDragUpdate(point: PointF, location: NTGeoLocation?) {
        if (state == CaptureState.INIT) {
            beginDrag()
        }
        val update = dragListener?.onDragUpdate(point, location) ?: false
        if (update) {
            addDragPoint(dragPoints, point)
        }
        requestRedraw()
    }

    override fun prepareDraw(gc: GraphicContext?) {
        // NOP
    }

    /**
     * Draws only when enabled and both arguments are non-null; each frame refreshes the private
     * camera copy that touch handling reads.
     */
    override fun onDraw(gc: GraphicContext?, env: MapFrame?) {
        if (!enabled2) {
            return
        }
        if (gc == null || env == null) {
            return
        }
        lock.lock()
        try {
            if (camera == null) {
                camera = NTNvProjectionCamera()
            }
            camera?.set(env.camera)
            // Drawing uses env.camera directly; the copy made above serves only
            // screenToGeoLocation.
            val camera = env.camera
            drawHighlight(gc, camera)
            if (dragPoints.isNotEmpty()) {
                drawDragLine(gc, env.camera)
            }
        } finally {
            lock.unlock()
        }
    }

    /**
     * Handles nothing on this path; drags are read in onMotionEvent.
     */
    override fun onTouch(ev: NTTouchEvent?): Boolean {
        return false
    }

    /**
     * Returns true for every action once the layer is enabled and the camera copy exists. The lock
     * is held while listener callbacks run.
     */
    override fun onMotionEvent(event: MotionEvent?): Boolean {
        event ?: return false
        if (!enabled2) {
            return false
        }
        lock.lock()
        try {
            val camera = camera ?: return false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    beginDrag()
                }
                MotionEvent.ACTION_MOVE -> {
                    val point = PointF(event.x, event.y)
                    onDragUpdate(point, screenToGeoLocation(camera, point))
                }
                MotionEvent.ACTION_UP -> {
                    endDrag()
                }
                MotionEvent.ACTION_CANCEL -> {
                    endDrag()
                }
                else -> {
                }
            }
        } finally {
            lock.unlock()
        }
        return true
    }

    override fun onUnload() {
        // NOP
    }

    override fun onDestroy() {
        reset()
    }

    /**
     * Ends any active drag, restores the default style, drops the camera and listener, and
     * disables the layer; onDestroy relies on this.
     */
    fun reset() {
        lock.lock()
        try {
            // endDrag runs before dragListener is cleared, so an active drag still reports
            // onDragEnd to the old listener.
            endDrag()
            camera = null
            dragListener = null
            style = DEFAULT_STYLE
            state = CaptureState.INIT
            enabled2 = false
        } finally {
            lock.unlock()
        }
    }
}
