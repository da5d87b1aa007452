/*
 * Composite layer that holds child layers in insertion order and acts as one layer. Drawing and
 * prepareDraw walk the children first to last, so later layers paint over earlier ones. Touch and
 * motion events go last to first and stop at the first child that returns true. The group is built
 * with no MapFrame, so its own setEnabled and setPaused request no redraw.
 */
package app.overlay;

import android.view.MotionEvent;

import app.render.GraphicContext;

import com.sysazo.components.map3.render.internal.NTTouchEvent;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import map.view.MapFrame;

public class LayerGroup extends BaseLayer {

    private final List<MapLayer> layers = new LinkedList<>();

    public LayerGroup() {
        super(null);
    }

    @Override
    public void prepareDraw(final GraphicContext context) {
        // Unlike drawing, this is not gated by the group's enabled or paused flags.
        for (MapLayer layer : layers) {
            layer.prepareDraw(context);
        }
    }

    @Override
    protected void onDraw(final GraphicContext context, MapFrame mapFrame) {
        for (final MapLayer layer : layers) {
            layer.draw(context, mapFrame);
        }
    }

    @Override
    protected boolean onMotionEvent(MotionEvent event) {
        final ListIterator<MapLayer> iterator = layers.listIterator(layers.size());
        while (iterator.hasPrevious()) {
            final MapLayer layer = iterator.previous();
            if (layer.handleMotionEvent(event)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onTouch(NTTouchEvent event) {
        final ListIterator<MapLayer> iterator = layers.listIterator(layers.size());
        while (iterator.hasPrevious()) {
            final MapLayer layer = iterator.previous();
            if (layer.handleTouch(event)) {
                return true;
            }
        }
        return false;
    }

    public void addLayer(MapLayer layer) {
        // Null is ignored, but duplicates are kept, so a layer added twice is drawn and asked for
        // events twice.
        if (layer == null) {
            return;
        }
        layers.add(layer);
    }

    public boolean containsLayer(MapLayer layer) {
        return layers.contains(layer);
    }

    public void removeLayer(MapLayer layer) {
        // Removes only the first matching entry.
        layers.remove(layer);
    }

    @Override
    public void onDestroy() {
        for (final MapLayer layer : layers) {
            layer.onDestroy();
        }
    }

    @Override
    public void onUnload() {
        for (final MapLayer layer : layers) {
            layer.onUnload();
        }
    }

}
