/*
 * Map layer that draws postal-code shape items. Each frame it first fills every READY polygon of
 * every item, then draws each item's text label only if the label's screen rectangle is accepted
 * by a collision table reset that frame. Items whose labels were drawn last frame are sorted
 * first, so they win overlaps against newer labels. onDraw is synchronized and addItem and
 * removeItem change the list under the same lock. Indoor frames draw nothing, and touches are
 * never consumed.
 */
package com.sysazo.components.map3.render.layer.postalcodeareapolygon;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import app.overlay.BaseLayer;

import app.render.GraphicContext;

import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.manager.postalcodeshapeareapolygon.tool.NTPostalCodeShapeItem;
import com.sysazo.components.map3.render.ndk.NTNvPolygonReductor;
import com.sysazo.components.map3.util.CalloutCollisionTable;
import com.sysazo.components.map3.util.RegionFilter;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import bounds.ScreenBounds;

import map.view.MapCamera;
import map.view.MapFrame;

import navi.overlay.ImageOverlay;

public class PostalCodeAreaPolygonLayer extends BaseLayer {
    /**
     * Holds the label rectangles accepted in the current frame; it is cleared at the start of each
     * draw.
     */
    private final CalloutCollisionTable cache;
    private final Comparator<NTPostalCodeShapeItem> drawOrderComparator;
    private final List<NTPostalCodeShapeItem> items;
    /**
     * Items whose label was drawn in the last frame. The comparator reads it, and renderItems
     * rebuilds it after sorting.
     */
    private final List<NTPostalCodeShapeItem> shownTextItems;

    public PostalCodeAreaPolygonLayer(Context context, MapFrame mapFrame, NTNvPolygonReductor polygonReductor, RegionFilter layerResource) {
        super(mapFrame);
        this.cache = new com.sysazo.components.map3.util.CalloutCollisionTable(256);
        // Items whose labels were shown in the previous frame come first.
        this.drawOrderComparator = new Comparator<NTPostalCodeShapeItem>() {
            @Override // java.util.Comparator
            public int compare(NTPostalCodeShapeItem item, NTPostalCodeShapeItem item2) {
                // contains walks the linked list, so each comparison costs time linear in the
                // number of shown labels.
                boolean itemShown = PostalCodeAreaPolygonLayer.this.shownTextItems.contains(item);
                boolean item2Shown = PostalCodeAreaPolygonLayer.this.shownTextItems.contains(item2);
                if (itemShown && !item2Shown) {
                    return -1;
                }
                // Both shown or neither shown gives 0. Only item2 shown gives 1, which moves item2
                // ahead.
                if (itemShown || !item2Shown) {
                    return 0;
                }
                return 1;
            }
        };
        // Wrapped in a synchronized list, so the contains check in addItem, made outside the layer
        // lock, still reads the list consistently.
        this.items = Collections.synchronizedList(new LinkedList<>());
        this.shownTextItems = new LinkedList<>();
    }

    private RectF toRectF(ScreenBounds screenBounds) {
        PointF pointF = screenBounds.origin;
        float left = pointF.x;
        float top = pointF.y;
        // Converts origin plus size into left, top, right, bottom. For example, origin (10,20)
        // with width 30 and height 40 gives (10,20,40,60).
        return new RectF(left, top, screenBounds.width + left, screenBounds.height + top);
    }

    private void renderItems(GraphicContext gl, MapFrame mapFrame) {
        MapCamera camera = mapFrame.getCamera();
        // Returns before the cache and shownTextItems are touched, so the last outdoor frame's
        // label order survives an indoor stretch.
        if (mapFrame.getFloorData().isIndoor()) {
            return;
        }
        if (this.items.isEmpty()) {
            return;
        }
        // Cleared every frame, so labels collide only with labels drawn in this same frame.
        this.cache.clear();
        try {
            // Collections.sort is stable: items that compare equal keep their current order from
            // frame to frame.
            Collections.sort(this.items, this.drawOrderComparator);
        } catch (IllegalArgumentException ignored) {
            // the order is only a preference; an inconsistent comparison leaves it unsorted
        }
        // Cleared only after sorting because the comparator still needs last frame's set while it
        // runs.
        this.shownTextItems.clear();
        // All polygons are drawn in a first pass, so every fill lies under every label.
        for (NTPostalCodeShapeItem item : this.items) {
            for (NTAbstractFigure figure : item.getPolygonList()) {
                if (figure.getFigureDrawState() == NTAbstractFigure.NTFigureDrawState.READY) {
                    figure.render(gl, mapFrame);
                }
            }
        }
        // Labels follow the sorted order. The first label to claim a screen area keeps it, and a
        // later overlapping one is skipped and drops out of shownTextItems.
        for (NTPostalCodeShapeItem item : this.items) {
            ImageOverlay textLocationTag = item.getTextLocationTag();
            if (textLocationTag != null && this.cache.tryAdd(toRectF(textLocationTag.getLayout(camera)))) {
                textLocationTag.render(gl, mapFrame.getCamera());
                this.shownTextItems.add(item);
            }
        }
    }

    @Override // app.overlay.BaseLayer
    public void prepareDraw(GraphicContext gl) {
    }

    @Override // app.overlay.BaseLayer
    protected synchronized void onDraw(GraphicContext gl, MapFrame mapFrame) {
        renderItems(gl, mapFrame);
    }

    @Override // app.overlay.BaseLayer
    protected boolean onTouch(NTTouchEvent event) {
        return false;
    }

    /**
     * Null and duplicate items are ignored without a redraw. The duplicate check runs before the
     * lock is taken.
     */
    public void addItem(NTPostalCodeShapeItem item) {
        if (item == null) {
            return;
        }
        if (this.items.contains(item)) {
            return;
        }
        synchronized (this) {
            this.items.add(item);
        }
        // A redraw is requested only after the list has actually grown.
        requestRedraw();
    }

    public void removeItem(NTPostalCodeShapeItem item) {
        synchronized (this) {
            // remove returns false for an item not in the list, and then no redraw is requested.
            if (!this.items.remove(item)) {
                return;
            }
        }
        requestRedraw();
    }

    @Override // app.overlay.BaseLayer
    public void onDestroy() {
        // Destroys the native resources of every figure and resets each label overlay, but the
        // items stay in the list.
        for (NTPostalCodeShapeItem item : this.items) {
            Iterator<NTAbstractFigure> it = item.getPolygonList().iterator();
            while (it.hasNext()) {
                it.next().destroy();
            }
            ImageOverlay textLocationTag = item.getTextLocationTag();
            if (textLocationTag != null) {
                textLocationTag.reset();
            }
        }
    }

    @Override // app.overlay.BaseLayer
    public void onUnload() {
        // Unlike onDestroy, this calls onUnload on the figures and release on the labels; the
        // items stay in the list.
        for (NTPostalCodeShapeItem item : this.items) {
            Iterator<NTAbstractFigure> it = item.getPolygonList().iterator();
            while (it.hasNext()) {
                it.next().onUnload();
            }
            ImageOverlay textLocationTag = item.getTextLocationTag();
            if (textLocationTag != null) {
                textLocationTag.release();
            }
        }
    }
}
