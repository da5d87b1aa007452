/*
 * Keeps a set of overlay labels, draws those visible in the current view in z-order, and routes
 * touches to them. removeLabel moves labels from activeLabels to removedLabels, and onDraw
 * releases the removed labels' textures with the draw's GraphicContext before anything else. Each
 * draw switches the map camera to an orthographic 2D projection, rebuilds visibleLabels by
 * filtering and sorting the active labels, draws them, and restores the perspective projection.
 * onTouch reuses visibleLabels from the last draw, so hit-testing follows what was last drawn.
 */
package app.map.overlay;

import android.content.Context;
import android.graphics.RectF;

import data.LabelLayerManager;
import app.overlay.BaseLayer;
import app.render.GraphicContext;
import map.view.MapCamera;
import map.view.MapFrame;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.gl.NTBlendFactor;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.ndk.NTNvCamera;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class MapOverlayLayer extends BaseLayer {
    private static final NTFloorData EMPTY_FLOOR_DATA = new NTFloorData();
    // Orders by priority, then labels on the current floor, then screen y.
    private Comparator<MapOverlayLabel> zOrderComparator = new Comparator<MapOverlayLabel>() {
        @Override
        public int compare(MapOverlayLabel mapOverlayLabel, MapOverlayLabel mapOverlayLabel2) {
            if (mapOverlayLabel.getPriority() > mapOverlayLabel2.getPriority()) {
                return 1;
            }
            if (mapOverlayLabel.getPriority() < mapOverlayLabel2.getPriority()) {
                return -1;
            }
            if (mapOverlayLabel.isOnFloor(MapOverlayLayer.this.currentFloorData) && !mapOverlayLabel2.isOnFloor(MapOverlayLayer.this.currentFloorData)) {
                return 1;
            }
            if (!mapOverlayLabel.isOnFloor(MapOverlayLayer.this.currentFloorData) && mapOverlayLabel2.isOnFloor(MapOverlayLayer.this.currentFloorData)) {
                return -1;
            }
            float y = mapOverlayLabel.getScreenPosition().y;
            float y2 = mapOverlayLabel2.getScreenPosition().y;
            // Ascending order puts higher-priority labels, labels on the current floor and labels
            // lower on screen (larger y) later in the list. These are drawn last and tested first
            // by onTouch.
            return y > y2 ? 1 : y == y2 ? 0 : -1;
        }
    };
    private List<MapOverlayLabel> activeLabels;
    private Context context;
    private NTNvCamera camera;
    private NTFloorData currentFloorData;
    private final LabelLayerManager overlayManager;
    /**
     * Labels waiting for onDraw to release their textures; filled by removeLabel.
     */
    private List<MapOverlayLabel> removedLabels;
    /**
     * Rebuilt on every draw. It is not wrapped, and it is only touched inside the layer's
     * synchronized methods.
     */
    private List<MapOverlayLabel> visibleLabels;

    public MapOverlayLayer(Context context, MapFrame mapFrame) {
        super(mapFrame);
        this.context = context;
        this.overlayManager = mapFrame.getLabelLayerManager();
        this.camera = new NTNvCamera();
        this.currentFloorData = EMPTY_FLOOR_DATA;
        this.activeLabels = Collections.synchronizedList(new LinkedList<>());
        this.removedLabels = Collections.synchronizedList(new LinkedList<>());
        this.visibleLabels = new LinkedList<>();
    }

    private void drawLabels(GraphicContext graphicContext, MapFrame mapFrame) {
        MapCamera camera = mapFrame.getCamera();
        float tileZoomLevel = camera.getTileZoomLevel();
        this.currentFloorData = mapFrame.getFloorData();
        // A null floor is replaced by EMPTY_FLOOR_DATA, so the comparator always passes a non-null
        // floor to isOnFloor.
        if (this.currentFloorData == null) {
            this.currentFloorData = EMPTY_FLOOR_DATA;
        }
        this.visibleLabels.clear();
        NTVector2 vector = new NTVector2();
        RectF drawArea = camera.getDrawArea();
        for (MapOverlayLabel mapOverlayLabel : this.activeLabels) {
            if (mapOverlayLabel.isInZoomRange(tileZoomLevel)) {
                int latitudeMillSec = mapOverlayLabel.getLatitudeMillSec();
                int longitudeMillSec = mapOverlayLabel.getLongitudeMillSec();
                // Skips labels whose millisecond latitude or longitude equals Integer.MIN_VALUE.
                if (latitudeMillSec != Integer.MIN_VALUE && longitudeMillSec != Integer.MIN_VALUE) {
                    camera.worldToClient(latitudeMillSec, longitudeMillSec, vector);
                    // A label inside the draw area is kept when it is on the map's floor. When it
                    // is off the floor, it is kept only if its display type is not INVISIBLE.
                    if (drawArea.contains(vector.x, vector.y) && (mapOverlayLabel.isOnFloor(mapFrame.getFloorData()) || mapOverlayLabel.getFloorDisplayType() != NTMapDataType.NTFloorDisplayType.INVISIBLE)) {
                        mapOverlayLabel.setScreenPosition(vector);
                        this.visibleLabels.add(mapOverlayLabel);
                    }
                }
            }
        }
        try {
            // If the sort throws IllegalArgumentException, the list is drawn in whatever order the
            // sort left it.
            Collections.sort(this.visibleLabels, this.zOrderComparator);
        } catch (IllegalArgumentException e) {
        }
        // Labels blend with SRC_ALPHA, ONE_MINUS_SRC_ALPHA, and the factors are set to ONE,
        // ONE_MINUS_SRC_ALPHA once all labels are drawn.
        graphicContext.setBlendFunc(NTBlendFactor.SRC_ALPHA, NTBlendFactor.ONE_MINUS_SRC_ALPHA);
        for (MapOverlayLabel mapOverlayLabel : this.visibleLabels) {
            mapOverlayLabel.draw(graphicContext, mapFrame);
        }
        graphicContext.setBlendFunc(NTBlendFactor.ONE, NTBlendFactor.ONE_MINUS_SRC_ALPHA);
    }

    public synchronized void addLabel(MapOverlayLabel mapOverlayLabel) {
        // Any status change on the label, such as a new location or image, asks this layer to
        // redraw.
        mapOverlayLabel.setChangeListener(new MapOverlayLabel.OnChangeListener() {
            @Override
            public void onChangeStatus() {
                MapOverlayLayer.this.requestRedraw();
            }
        });
        this.activeLabels.add(mapOverlayLabel);
        super.requestRedraw();
    }

    @Override
    public void onDestroy() {
        this.camera.destroy();
    }

    @Override
    public synchronized void onUnload() {
        // Unloads the textures of both active labels and labels pending removal, and clears their
        // rebuild flags.
        for (MapOverlayLabel mapOverlayLabel : this.activeLabels) {
            mapOverlayLabel.reset();
        }
        for (MapOverlayLabel mapOverlayLabel : this.removedLabels) {
            mapOverlayLabel.reset();
        }
    }

    @Override
    public void prepareDraw(GraphicContext graphicContext) {
    }

    @Override
    protected synchronized boolean onTouch(NTTouchEvent touchEvent) {
        List<MapOverlayLabel> labels = this.visibleLabels;
        ListIterator<MapOverlayLabel> iterator = labels.listIterator(labels.size());
        // Topmost labels get the touch first.
        while (iterator.hasPrevious()) {
            if (iterator.previous().onTouchEvent(touchEvent)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected synchronized void onDraw(GraphicContext graphicContext, MapFrame mapFrame) {
        MapCamera camera = mapFrame.getCamera();
        // Textures of removed labels are released here, where a GraphicContext is at hand, and
        // then the pending list is emptied.
        for (MapOverlayLabel mapOverlayLabel : this.removedLabels) {
            mapOverlayLabel.release(graphicContext);
        }
        this.removedLabels.clear();
        // With no labels, visibleLabels is cleared so onTouch finds nothing, and the projection is
        // left unchanged.
        if (this.activeLabels.size() == 0) {
            this.visibleLabels.clear();
            return;
        }
        camera.setProjectionOrtho2D();
        float clientWidth = camera.getClientWidth();
        float clientHeight = camera.getClientHeight();
        this.camera.set(camera);
        // The layer's own camera copies the map camera with a client size 5% larger; for example,
        // 1080 x 1920 becomes 1134 x 2016.
        this.camera.setClientSize(clientWidth * 1.05f, clientHeight * 1.05f);
        drawLabels(graphicContext, mapFrame);
        camera.setProjectionPerspective();
    }

    public synchronized void removeLabel(MapOverlayLabel mapOverlayLabel) {
        // Only labels that were active are queued. Removing a label twice, or one never added,
        // does nothing.
        if (!this.activeLabels.remove(mapOverlayLabel)) {
            return;
        }
        this.removedLabels.add(mapOverlayLabel);
        requestRedraw();
    }
}
