/*
 * Draws every marker state returned by the frame's MarkerProvider, using a pool of NTMapNavigator
 * objects matched to markers by index. Each onDraw appends the provider's markers to
 * pendingMarkers and sizes the pool to their count. It then updates and draws each navigator with
 * its marker, and clears the list so the next frame starts empty. onUnload resets the navigators
 * so their sprites are forgotten without a release and are recreated on the next draw. The layer
 * never consumes touch events.
 */
package com.sysazo.components.map3.render.layer.navigator;

import android.content.Context;

import mapstate.MarkerProvider;
import app.overlay.BaseLayer;
import app.render.GraphicContext;

import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.marker.MarkerStateBase;

import map.view.MapFrame;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class NavigatorLayer extends BaseLayer {

    private Context context;
    /** プロバイダ. */
    private final MarkerProvider provider;
    /** Drawer. */
    private List<NTMapNavigator> navigators;
    /** 表示対象のマーカ情報. */
    private List<MarkerStateBase> pendingMarkers;

    public NavigatorLayer(Context context, MapFrame frame) {
        super(frame);
        this.context = context;
        provider = frame.getMarkerProvider();
        pendingMarkers = new LinkedList<MarkerStateBase>();
        navigators = new LinkedList<NTMapNavigator>();
    }

    /**
     * If the count is unchanged the pool and its cached sprites are kept. Any change releases
     * every navigator and builds a fresh pool, so going from 3 markers to 4 recreates all four.
     */
    private void ensureNavigators(GraphicContext gc, int size) {
        if (size == navigators.size()) {
            return;
        }
        synchronized (navigators) {
            Iterator<NTMapNavigator> it = navigators.iterator();
            while (it.hasNext()) {
                it.next().release(gc);
            }
            navigators.clear();
        }

        for (int i = 0; i < size; i++) {
            navigators.add(new NTMapNavigator(context));
        }
    }

    @Override
    protected synchronized void onDraw(GraphicContext gc, MapFrame frame) {
        List<MarkerStateBase> markers = provider.getMarkers();
        if (markers != null) {
            pendingMarkers.addAll(markers);
        }

        int size = (pendingMarkers != null) ? pendingMarkers.size() : 0;

        ensureNavigators(gc, size);

        // Marker i always goes to navigator i, so a navigator keeps its sprite across frames only
        // while its marker's image stays the same.
        for (int i = 0; size > i; i++) {
            NTMapNavigator navigator = navigators.get(i);
            navigator.update(frame, pendingMarkers.get(i));
            navigator.draw(gc, frame);
        }

        // Without clearing, markers would pile up across frames, and the pool would grow every
        // draw.
        pendingMarkers.clear();
    }

    @Override
    public void prepareDraw(GraphicContext gc) {
    }

    @Override
    protected boolean onTouch(NTTouchEvent event) {
        // Returning false leaves touch events unhandled by this layer.
        return false;
    }

    @Override
    public void onDestroy() {
        // nop.
    }

    @Override
    public synchronized void onUnload() {
        synchronized (navigators) {
            Iterator<NTMapNavigator> it = navigators.iterator();
            while (it.hasNext()) {
                // reset, unlike release, does not free the sprite through a graphic context.
                it.next().reset();
            }
        }
    }
}
