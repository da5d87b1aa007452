/*
 * Map layer that draws route segment groups with stroke painters built from route styles.
 * setRoutes only stages the styles; the next onDraw destroys the old painters with the live
 * graphics context and builds new ones, so painters are created and freed on the draw path. Groups
 * are added and removed under the layer's lock, and they are drawn only when at least one painter
 * and one group exist.
 */
package app.route;

import android.content.Context;

import app.overlay.BaseLayer;
import app.render.GraphicContext;
import stroke.StrokePainterFactory;
import stroke.StrokeStyle;

import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import map.view.MapFrame;

public class RouteLayer extends BaseLayer {

    private Context context;
    private final List<RouteSegmentGroup> segmentGroups = new LinkedList<>();
    /**
     * Snapshot refilled from segmentGroups on each frame and then iterated for drawing.
     */
    private final List<RouteSegmentGroup> visibleGroups = new LinkedList<>();
    private List<StrokeStyle> pendingRoutes;
    private List<INTNvGLStrokePainter> painters;

    public RouteLayer(Context context, MapFrame mapFrame) {
        super(mapFrame);
        this.context = context;
        pendingRoutes = new LinkedList<>();
        painters = new ArrayList<>();
    }

    /**
     * Empties the list, so a later rebuild or destroy does not reach painters that were already
     * freed.
     */
    private void destroyPainters(GraphicContext graphicContext) {
        for (INTNvGLStrokePainter painter : painters) {
            painter.destroy(graphicContext);
        }
        painters.clear();
    }

    @Override
    protected boolean onTouch(NTTouchEvent event) {
        return false;
    }

    @Override
    public void prepareDraw(GraphicContext graphicContext) {
    }

    @Override
    protected synchronized void onDraw(GraphicContext graphicContext, MapFrame mapFrame) {
        // Rebuild the painters when new route styles were set
        if (!pendingRoutes.isEmpty()) {
            // An empty list passed to setRoutes leaves nothing pending, so the current painters
            // are kept rather than cleared.
            destroyPainters(graphicContext);
            painters.addAll(StrokePainterFactory.createPainters(pendingRoutes));
            pendingRoutes.clear();
        }
        if (!painters.isEmpty() && !segmentGroups.isEmpty()) {
            // Switches the camera to perspective projection before any group renders.
            mapFrame.getProjectionCamera().setProjectionPerspective();
            synchronized(segmentGroups) {
                visibleGroups.clear();
                visibleGroups.addAll(segmentGroups);
                // Painter-major order: with 2 painters and 3 groups, the first painter draws all 3
                // groups and then the second does, for 6 render calls.
                for (INTNvGLStrokePainter painter: painters) {
                    for (RouteSegmentGroup group : visibleGroups) {
                        group.render(graphicContext, mapFrame.getProjectionCamera(), painter);
                    }
                }
            }
        }
    }

    public synchronized void addSegmentGroup(RouteSegmentGroup group) {
        segmentGroups.add(group);
    }

    public synchronized void removeSegmentGroup(RouteSegmentGroup group) {
        segmentGroups.remove(group);
    }

    @Override
    public void onDestroy() {
        // Frees the painters without a graphics context by passing null.
        destroyPainters(null);
    }

    @Override
    public void onUnload() {
        // Forwards the unload to each painter but keeps every one of them in the list.
        for(INTNvGLStrokePainter painter: painters) {
            painter.onUnload();
        }
    }

    public synchronized void setRoutes(List<StrokeStyle> routes) {
        // Replaces any styles staged since the last frame, so only the latest call before a draw
        // takes effect.
        pendingRoutes.clear();
        pendingRoutes.addAll(routes);
    }
}
