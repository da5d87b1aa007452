/*
 * Collects location segments into one multi-segment that is drawn with a given stroke painter and
 * freed by destroy. Every method locks the group, so adding, rendering and destroying on one group
 * never overlap.
 */
package app.route;

import app.render.GraphicContext;

import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvMultiSegment;

public class RouteSegmentGroup {
    private NTNvMultiSegment segments = new NTNvMultiSegment();

    public synchronized void addSegment(LocationRouteSegment segment) {
        segments.addSegment(segment);
    }

    public synchronized void destroy() {
        segments.destroy();
    }

    public synchronized void render(GraphicContext graphicContext, NTNvProjectionCamera camera, INTNvGLStrokePainter painter) {
        // A null painter draws nothing and never reaches the multi-segment render.
        if (painter == null)
            return;
        segments.render(graphicContext, camera, painter);
    }
}
