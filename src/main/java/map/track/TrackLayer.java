/*
 * Hosts a list of track overlays and draws them each frame. A draw first releases the drawers of
 * pending overlays under the overlays lock. If any overlays exist, it then copies the map camera
 * into a separate culling camera with a 10% larger client area and stores that camera's bounding
 * rectangle. Each overlay added through addOverlay gets a host that tests locations against this
 * rectangle, supplies the frame's zoom limits and turns status changes into redraw requests.
 */
package map.track;

import app.overlay.BaseLayer;
import app.render.GraphicContext;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.NTNvCamera;

import data.LabelLayerManager;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import map.view.MapCamera;
import map.view.MapFrame;

public class TrackLayer extends BaseLayer {

    /**
     * Null until a draw runs with at least one overlay; while it is null, every containment check
     * from an overlay fails.
     */
    private NTGeoRect bounds;
    private final LabelLayerManager zoomLimits;
    private NTNvCamera camera; // camera used for culling
    /**
     * Both lists are guarded by the lock of overlays, which iteration over a synchronized list
     * needs anyway.
     */
    private List<TrackOverlay> overlays, pendingOverlays;

    public TrackLayer(MapFrame frame) {
        super(frame);
        this.zoomLimits = frame.getLabelLayerManager();
        this.camera = new NTNvCamera();
        this.overlays = Collections.synchronizedList(new LinkedList<TrackOverlay>());
        this.pendingOverlays = Collections.synchronizedList(new LinkedList<TrackOverlay>());
    }

    private void drawOverlays(GraphicContext gc, MapFrame frame) {
        float zoomLevel = frame.getCamera().getTileZoomLevel();
        synchronized (overlays) {
            for (TrackOverlay overlay : overlays) {
                if (!overlay.isZoomVisible(zoomLevel)) continue;
                overlay.drawTrack(gc, frame);
            }
        }
    }

    @Override
    public void onDraw(GraphicContext gc, MapFrame frame) {
        MapCamera mapCamera = frame.getCamera();
        synchronized(overlays) {
            for (TrackOverlay overlay : pendingOverlays) {
                overlay.releaseDrawer(gc);
            }
            pendingOverlays.clear();
        }
        // With no overlays, the bounds keep their last value and the projection is left alone.
        if (overlays.size() == 0) return;
        mapCamera.setProjectionPerspective();

        float w = mapCamera.getClientWidth(), h = mapCamera.getClientHeight();
        // frame boundary (bound the culling frame)
        camera.set(mapCamera);
        // enlarge the culling area by 10% on each axis
        camera.setClientSize(w * 1.1f, h * 1.1f);
        bounds = camera.getBoundingRect();
        drawOverlays(gc, frame);
        mapCamera.setProjectionPerspective();
    }

    @Override
    public void onDestroy() {
        camera.destroy();
    }

    @Override
    public void onUnload() {
        synchronized (overlays) {
            for (TrackOverlay overlay : overlays) {
                // Unloading drops each overlay's sprite, so the next draw rebuilds it.
                overlay.reset();
            }
            for (TrackOverlay overlay : pendingOverlays) {
                overlay.reset();
            }
        }
    }

    public void addOverlay(TrackOverlay overlay) {
        overlay.setHost(new TrackOverlay.TrackHost() {

            @Override
            public void onChangeStatus() {
                requestRedraw();
            }

            @Override
            public boolean contains(NTGeoLocation loc) {
                if (bounds == null) return false;
                return bounds.contains(loc);
            }

            @Override
            public float getMinZoomLevel() {
                return zoomLimits.getMinZoomLevel();
            }

            @Override
            public float getMaxZoomLevel() {
                return zoomLimits.getMaxZoomLevel();
            }
        });
        // add to the collection
        synchronized (overlays) {
            overlays.add(overlay);
        }
        // and request a redraw
        super.requestRedraw();
    }

    @Override
    public void prepareDraw(GraphicContext gc) {
    }

    @Override
    public boolean onTouch(NTTouchEvent event) {
        return false;
    }
}
