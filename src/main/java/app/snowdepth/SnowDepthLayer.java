/*
 * Map layer that forwards snow depth drawing and settings to a native renderer scaled by screen
 * density. The setters and onDraw share the layer's lock, so color, mesh loader, cache and 3D
 * changes never land in the middle of a frame. Touches are not consumed, and prepareDraw and
 * onUnload do nothing.
 */
package app.snowdepth;

import android.content.Context;

import app.overlay.BaseLayer;
import app.render.GraphicContext;

import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.snowdepth.NTNvSnowDepthRenderer;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import map.view.MapFrame;

public class SnowDepthLayer extends BaseLayer {

    private NTNvSnowDepthRenderer renderer;

    public SnowDepthLayer(final Context context, MapFrame mapFrame) {
        super(mapFrame);
        renderer = new NTNvSnowDepthRenderer();
        // Density is read once here, so later display changes do not reach the renderer.
        renderer.setDensity(context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected boolean onTouch(NTTouchEvent event) {
        return false;
    }

    @Override
    public void prepareDraw(GraphicContext graphicContext) {
    }

    @Override
    protected synchronized void onDraw(GraphicContext graphicContext, MapFrame mapFrame) {
        // A true result asks for another frame, so drawing repeats until the renderer returns
        // false.
        if (renderer.draw(graphicContext, mapFrame.getProjectionCamera())) {
            requestRedraw();
        }
    }

    @Override
    public void onUnload() {
    }

    public synchronized void clearCache() {
        renderer.clearDataCache();
    }

    public synchronized void setColor(final int r, final int g, final int b, final int alpha, final int level) {
        renderer.setColor(r, g, b, alpha, level);
    }

    public synchronized void setMeshLoader(NTNvHeapMeshLoader meshLoader) {
        renderer.setMeshLoader(meshLoader);
    }

    @Override
    public void onDestroy() {
        renderer.destroy();
    }

    public synchronized void set3D(final boolean enabled) {
        renderer.switch3D(enabled);
    }
}
