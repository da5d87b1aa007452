/*
 * Map layer that passes rainfall drawing and its settings to a native rainfall renderer, created
 * in the constructor with the screen density. onDraw hands the frame's camera to the renderer and
 * requests another redraw whenever the renderer's draw returns true, so frames keep coming until
 * it returns false. onDraw and most setters are synchronized on the layer, so those setting
 * changes do not run in the middle of a draw.
 */
package map.rainfall;

import android.content.Context;

import app.overlay.BaseLayer;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.rainfall.NTNvRainfallRenderer;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import map.view.MapFrame;

public class RainfallLayer extends BaseLayer {

    private NTNvRainfallRenderer renderer;

    public RainfallLayer(Context context, MapFrame mapFrame) {
        super(mapFrame);
        renderer = new NTNvRainfallRenderer();
        renderer.setDensity(context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected synchronized void onDraw(GraphicContext g, MapFrame frame) {
        // A true result schedules the next frame; a false result lets redrawing stop until
        // something else requests it.
        if (renderer.draw(g, frame.getCamera())) {
            requestRedraw();
        }
    }

    @Override
    protected boolean onTouch(NTTouchEvent event) {
        return false;
    }

    public synchronized void clearDataCache() {
        renderer.clearDataCache();
    }

    public void setBaseDatum(NTDatum datum) {
        renderer.setBaseDatum(datum);
    }

    public synchronized void setColor(int index, int red, int green, int blue, int alpha) {
        renderer.setColor(index, red, green, blue, alpha);
    }

    @Override
    public void onDestroy() {
        // Releases the renderer; this class never creates another one.
        renderer.destroy();
    }

    @Override
    public void onUnload() {

    }

    public synchronized void setDetail(boolean isDetail) {
        renderer.setDetail(isDetail);
    }

    public synchronized void setMeshLoader(NTNvHeapMeshLoader heapLoader) {
        renderer.setMeshLoader(heapLoader);
    }

    public synchronized void setSnowEdge(boolean isSnowEdge) {
        renderer.setSnowEdge(isSnowEdge);
    }

    @Override
    public void prepareDraw(GraphicContext g) {

    }

    public synchronized void set3DEnabled(boolean enable) {
        renderer.switch3D(enable);
    }

}
