/*
 * A map layer that draws a list of RouteSegment objects with each configured stroke painter.
 * Routes and painters may be changed through addRoute, removeRoute and setPainters while onDraw
 * runs, because all of them lock the same list.
 */
package app.route.overlay;

import android.content.Context;

import app.overlay.BaseLayer;
import app.render.GraphicContext;

import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import map.view.MapFrame;

/**
 * 経路描画Layer
 */
public class RouteStrokeOverlay extends BaseLayer {

    private Context context;
    /**
     * A shared list changed by callers. Its monitor also guards painters, and drawRoutes is
     * refilled from it on every draw.
     */
    private final List<RouteSegment> routes = Collections.synchronizedList(new LinkedList<RouteSegment>());
    private final List<RouteSegment> drawRoutes = new LinkedList<>();

    private List<INTNvGLStrokePainter> painters;

    public RouteStrokeOverlay(Context context, MapFrame frame) {
        super(frame);
        this.context = context;
        this.painters = new ArrayList<>();
    }

    @Override
    public void prepareDraw(GraphicContext gc) {

    }

    @Override
    protected void onDraw(GraphicContext gc, MapFrame frame) {
        // With no painters, nothing is drawn and the perspective projection is not set.
        if (painters.isEmpty()) {
            return;
        }
        frame.getCamera().setProjectionPerspective();
        // addRoute, removeRoute and setPainters lock the same list, so routes and painters cannot
        // change while drawRoutes is copied and drawn.
        synchronized (routes) {
            drawRoutes.clear();
            drawRoutes.addAll(routes);
            // Painters form the outer loop, so every route is drawn with the first painter before
            // any route is drawn with the next. With two painters and three routes, render is
            // called six times.
            for (INTNvGLStrokePainter p : painters) {
                for (RouteSegment route : drawRoutes) {
                    route.render(gc, frame.getCamera(), frame.getFloorData(), p);
                }
            }
        }
    }

    @Override
    protected boolean onTouch(NTTouchEvent event) {
        return false;
    }

    @Override
    public void onUnload() {
    }

    @Override
    public void onDestroy() {

    }

    /**
     * 経路を追加します.
     */
    public void addRoute(RouteSegment route) {
        synchronized (routes) {
            routes.add(route);
        }
    }

    /**
     * 経路を削除します.
     */
    public void removeRoute(RouteSegment route) {
        synchronized (routes) {
            routes.remove(route);
        }
    }

    /**
     * Copies the given painters into the layer's own list, so later changes to the caller's list
     * do not reach the drawing loop.
     */
    public void setPainters(List<INTNvGLStrokePainter> painter) {
        synchronized (routes) {
            this.painters.clear();
            this.painters.addAll(painter);
        }
    }
}
