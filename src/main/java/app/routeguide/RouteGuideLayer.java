/*
 * Map layer that holds route guide arrows and draws them in the order they were added, against the
 * frame's projection camera switched to perspective. Adding an arrow hooks it to one shared
 * listener, so any position or enabled change on it requests a redraw.
 */
package app.routeguide;

import app.render.GraphicContext;

import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;

import map.view.MapFrame;

import app.overlay.BaseLayer;

import java.util.LinkedList;
import java.util.List;

public class RouteGuideLayer extends BaseLayer {

    private final List<RouteGuideArrow> guides = new LinkedList<RouteGuideArrow>();

    private final RouteGuideArrow.UpdateListener updateListener = new RouteGuideArrow.UpdateListener() {
        @Override
        public void onUpdate() {
            requestRedraw();
        }
    };

    public RouteGuideLayer(MapFrame frame) {
        super(frame);
    }

    @Override
    public void prepareDraw(GraphicContext gc) {

    }

    @Override
    protected synchronized void onDraw(GraphicContext gc, MapFrame frame) {
        final NTNvProjectionCamera camera = frame.getProjectionCamera();
        // Set once per draw, before any arrow renders, because every arrow renders against this
        // camera.
        camera.setProjectionPerspective();

        for (RouteGuideArrow g : guides) {
            g.render(gc, camera);
        }
    }

    public synchronized void addGuide(RouteGuideArrow arrow) {
        guides.add(arrow);
        arrow.setListener(updateListener);
    }

    public synchronized void removeGuide(RouteGuideArrow arrow) {
        // The arrow's listener stays in place and the arrow is not destroyed, so the caller keeps
        // ownership of its lifetime.
        guides.remove(arrow);
    }

    @Override
    public synchronized void onDestroy() {

    }

    @Override
    public synchronized void onUnload() {
        for ( RouteGuideArrow g : guides ) {
            g.unload();
        }
    }

    @Override
    protected boolean onTouch(NTTouchEvent event) {
        return false;
    }
}
