/*
 * Draws pollen data by delegating to a native pollen renderer configured with the screen density.
 * When a draw call returns true, the layer requests another redraw, so frames keep coming until
 * the renderer reports false. Every method that reaches the renderer after construction is
 * synchronized on the layer, so configuration, cache clearing and destruction cannot interleave
 * with a draw.
 */
package app.pollen;

import android.content.Context;

import app.overlay.BaseLayer;
import app.render.GraphicContext;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.pollen.NTNvPollenRenderer;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import map.view.MapFrame;

/**
 * Layer that draws pollen data.
 *
 */
public class PollenLayer extends BaseLayer {

    private final NTNvPollenRenderer renderer = new NTNvPollenRenderer();

    public PollenLayer(Context context, MapFrame mapview) {
        super(mapview);
		renderer.setDensity(context.getResources().getDisplayMetrics().density);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected synchronized void onDraw(GraphicContext gc, MapFrame mapview) {
        // A true result asks the map for another frame.
        if (renderer.draw(gc, mapview.getCamera())) {
            requestRedraw();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void prepareDraw(GraphicContext gc) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean onTouch(NTTouchEvent touch) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUnload() {

    }

    public synchronized void clearCache() {
        renderer.clearDataCache();
    }

    public synchronized void setBaseDatum(NTDatum datum) {
        renderer.setBaseDatum(datum);
    }

    /**
     * Sets the mesh loader of the renderer.
     */
    public synchronized void setMeshLoader(NTNvHeapMeshLoader loader) {
        renderer.setMeshLoader(loader);
    }

    @Override
    public synchronized void onDestroy() {
        // Runs under the same lock as onDraw, so a draw in progress finishes before the renderer
        // is released.
        renderer.destroy();
    }

    /**
     * Switches 3D rendering on or off.
     */
    public synchronized void set3D(boolean is3D) {
        renderer.switch3D(is3D);
    }
}
