/*
 * Map layer that keeps a list of OverlayUi widgets, draws them in screen space ordered by
 * priority, and routes touches to them topmost first. addOverlay installs a status listener, so
 * any overlay change requests a redraw. Each onDraw rebuilds visibleOverlays as a sorted copy of
 * overlays, and onTouch walks that same copy backwards, so hit order matches the last drawn order.
 */
package app.map.enums

import app.overlay.BaseLayer
import app.render.GraphicContext
import com.google.common.primitives.Ints
import com.sysazo.components.map3.render.internal.NTTouchEvent
import map.view.MapFrame

class OverlayManager(
    env: MapFrame
) : BaseLayer(
    env
) {

    /**
     * Orders by ascending priority; both arguments must be OverlayUi, or the cast throws
     * ClassCastException.
     */
    internal class PriorityComparator<T> : Comparator<T> {

        override fun compare(
            left: T, right: T
        ): Int {
            val leftOverlay = left as OverlayUi
            val rightOverlay = right as OverlayUi
            val l = leftOverlay.priority
            val r = rightOverlay.priority
            return Ints.compare(l, r)
        }
    }

    private val overlays = ArrayList<OverlayUi>()

    /**
     * Snapshot rebuilt on every draw; onTouch reads it, so touches only reach overlays that were
     * drawn.
     */
    private val visibleOverlays =
        ArrayList<OverlayUi>()

    private val pendingPrepare = ArrayList<OverlayUi>()

    private fun createChangeListener(): OverlayUi.StatusListener {
        return object : OverlayUi.StatusListener {
            override fun onChangeStatus() {
                relayoutOverlays()
            }
        }
    }

    private fun relayoutOverlays() {
        this.requestRedraw()
    }

    override fun prepareDraw(gcontext: GraphicContext) {
    }

    @Synchronized
    protected override fun onDraw(
        gcontext: GraphicContext?,
        env: MapFrame?
    ) {
        if (gcontext == null) return
        if (env == null) return
        val camera = env.getCamera()
        for (overlay in pendingPrepare) {
            overlay.prepare(gcontext)
        }

        pendingPrepare.clear()
        // Emptied here too, so onTouch cannot hit overlays from an earlier frame.
        if (overlays.isEmpty()) {
            visibleOverlays.clear()
            return
        }
        camera.setProjectionOrtho2D()

        visibleOverlays.clear()
        visibleOverlays.addAll(overlays)
        if (visibleOverlays.size > 1) {
            // The sort is stable, so equal priorities keep insertion order; priorities 2, 0, 1
            // draw as 0, 1, 2, leaving 2 on top.
            visibleOverlays.sortWith(
                PriorityComparator()
            )
        }
        for (overlay in visibleOverlays) {
            overlay.render(gcontext, env)
        }
    }

    @Synchronized
    protected override fun onTouch(event: NTTouchEvent?): Boolean {
        if (event == null) return false
        // Reverse of draw order: in the 0, 1, 2 example the priority 2 overlay is asked first, and
        // the first overlay that consumes the event ends the search.
        for (i in visibleOverlays.indices.reversed()) {
            val overlay = visibleOverlays.get(i)
            if (overlay.dispatchTouchEvent(event)) {
                return true
            }
        }
        return false
    }

    @Synchronized
    fun addOverlay(overlay: OverlayUi) {
        overlays.add(overlay)
        // Replaces any statusListener the overlay already had.
        overlay.statusListener = createChangeListener()
        this.requestRedraw()
    }

    override fun onDestroy() {
        overlays.clear()
        visibleOverlays.clear()
        pendingPrepare.clear()
    }

    override fun onUnload() {
        for (overlay in overlays) {
            overlay.release()
        }
        for (overlay in pendingPrepare) {
            overlay.release()
        }
    }
}
