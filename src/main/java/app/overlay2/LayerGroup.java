package app.overlay2;

import app.overlay.BaseLayer;
import app.render.GraphicContext;

import com.sysazo.components.map3.render.internal.NTTouchEvent;

import map.view.MapFrame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Container for tile layers.
 *
 */
public class LayerGroup extends BaseLayer {

    /**
     * Lower priorities sort first, so those layers are drawn first and higher priorities are
     * painted over them. Equal priorities compare as 0.
     */
    private static final Comparator<TileLayer> priorityComparator = new Comparator<TileLayer>() {

        @Override
        public int compare(TileLayer o1, TileLayer o2) {
            return o1.getPriority() - o2.getPriority();
        }
    };

    private final List<TileLayer> layers = new ArrayList<>();
    /**
     * Adding a second layer under the same name replaces only the map entry. The earlier layer
     * stays in the list, so it is still drawn, but getLayer no longer returns it.
     */
    private final Map<String, TileLayer> layersByName = new HashMap<>();

    public LayerGroup(MapFrame mapview) {
        super(mapview);
	}

    /**
     * Call {@link #prepareDraw(GraphicContext)} for each layer.
     *
     * <p>
     * {@inheritDoc}
     * </p>
     */
    @Override
    public void prepareDraw(GraphicContext gc) {
        for (TileLayer layer: layers) {
            layer.prepareDraw(gc);
        }
    }

    /**
     * Draws each layer in the group. The layers are drawn in order of ascending
     * priority if possible.
     *
     * <p>
     * {@inheritDoc}
     * </p>
     */
    @Override
    protected void onDraw(GraphicContext gc, MapFrame mapview) {
        try {
            // The list is sorted on every frame, so setPriority calls made after addLayer apply on
            // the next draw. If sort throws IllegalArgumentException, the layers are drawn in
            // their current order.
            Collections.sort(layers, priorityComparator);
        } catch (final IllegalArgumentException iae) {}

        for (TileLayer layer: layers) {
            layer.onDraw(gc, mapview);
        }
    }

    /**
     * Touches are neither consumed nor passed to the layers.
     */
    @Override
    protected boolean onTouch(NTTouchEvent event) {
        return false;
    }

    /**
     * Returns the layer with the given name, or {@code null} if the layer does
     * not exist.
     */
    public TileLayer getLayer(String name) {
        if (!layersByName.containsKey(name)) {
            return null;
        }

        return layersByName.get(name);
    }

    /**
     * Adds a layer associated with the given name to the group.
     */
    public void addLayer(String name, TileLayer layer) {
        layers.add(layer);
        layersByName.put(name, layer);
    }

    /**
     * Destroys all the layers in the group.
     *
     * <p>{@inheritDoc}</p>
     */
    @Override
    public void onDestroy() {
        for (TileLayer layer: layers) {
            layer.onDestroy();
        }
    }

    /**
     * Unloads all the layers in the group.
     * <p>{@inheritDoc}</p>
     */
    @Override
    public void onUnload() {
        for (TileLayer layer: layers) {
            layer.onUnload();
        }
    }
}
