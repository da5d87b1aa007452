/*
 * Keeps a list of glb landmarks and draws them each frame under a perspective camera at the
 * current tile zoom. Landmarks below their appear zoom are skipped, and those above their
 * emphasize zoom are drawn flat. The rest are drawn tilted only if their bounds find free room in
 * a per-frame collision table, so landmarks earlier in the list claim space first.
 */
package navi.landmark;

import android.content.Context;
import android.graphics.Rect;

import app.overlay.BaseLayer;
import app.render.GraphicContext;

import map.view.MapCamera;
import map.view.MapFrame;

import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.util.CalloutCollisionTable;

import java.util.LinkedList;
import java.util.List;

/**
 * Draws landmarks in perspective. Landmarks past their emphasize zoom render flat; the rest render
 * tilted only when screenOccupancy.tryAdd accepts their bounds.
 */
public class LandmarkLayer extends BaseLayer {
    private final List<GlbLandmark> landmarks;
    private final List<GlbLandmark> visibleLandmarks;
    /**
     * Cleared at the start of each draw, so collisions are only checked among landmarks drawn in
     * the same frame.
     */
    private final CalloutCollisionTable screenOccupancy = new CalloutCollisionTable(256);
    private final RectListener rectListener;
    private float alpha;
    private float ambient;
    private Context context;
    
    public LandmarkLayer(Context context, RectListener listener, MapFrame mapFrame) {
        super(mapFrame);
        this.context = context;
        this.landmarks = new LinkedList<>();
        this.visibleLandmarks = new LinkedList<>();
        this.alpha = 0.86f;
        this.ambient = 0.4f;
        this.rectListener = listener;
    }
    
    @Override
    protected synchronized void onDraw(GraphicContext context, MapFrame frame) {
        if(landmarks.isEmpty()) {
            return;
        }
        
        MapCamera camera = frame.getCamera();
        camera.setProjectionPerspective();
        float zoomLevel = camera.getTileZoomLevel();
        
        // The list is copied into visibleLandmarks under its own lock, and the loop walks that
        // copy.
        synchronized (landmarks) {
            this.visibleLandmarks.clear();
            this.visibleLandmarks.addAll(landmarks);

            screenOccupancy.clear();

            for(GlbLandmark currLandmark : visibleLandmarks) {
                if (!currLandmark.isAppearedAt(zoomLevel)) {
                    continue;
                }

                if (!currLandmark.isEmphasizedAt(zoomLevel)) {
                    currLandmark.render(context, frame.getCamera());
                } else if (screenOccupancy.tryAdd(currLandmark.getBounds(camera))) {
                    currLandmark.renderTilted(context, camera);
                }
            }
        }
    }
    
    public void notifyRects(Rect[] rects) {
        // Null or empty arrays are dropped before they reach the listener.
        if(rects == null || rects.length == 0) {
            return;
        }
        
        this.rectListener.onRects(rects);
    }

    @Override
    public void prepareDraw(GraphicContext context) { }

    /**
     * Alpha 0.86 and ambient 0.4 are pushed into each landmark at the moment it is added.
     */
    public synchronized void addLandmark(GlbLandmark landmark) {
        landmark.setAlpha(alpha);
        landmark.setAmbient(ambient);
        landmarks.add(landmark);
    }

    public synchronized void removeLandmark(GlbLandmark landmark) {
        landmarks.remove(landmark);
    }

    @Override
    protected boolean onTouch(NTTouchEvent event) {
        return false;
    }

    @Override
    public void onDestroy() { }

    @Override
    public void onUnload() { }
    
    public static interface RectListener {
        void onRects(Rect[] rects);
    }
}
